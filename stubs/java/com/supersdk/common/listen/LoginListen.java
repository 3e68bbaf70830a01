/*
 * Stand-in for the channel SDK's (com.supersdk, sign-in and billing) sign-in listener, which
 * can't be had here: the answers SuperHelper gives, each with a message.
 */
package com.supersdk.common.listen;

public interface LoginListen {

    void login_success(String s);

    void login_defeat(String s);

    void defeat(String s);
}
