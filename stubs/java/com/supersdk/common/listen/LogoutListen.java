/*
 * Stand-in for the channel SDK's (com.supersdk, sign-in and billing) sign-out listener, which
 * can't be had here: the answers SuperHelper gives, each with a message.
 */
package com.supersdk.common.listen;

public interface LogoutListen {

    void logout_success(String s);

    void logout_defeat(String s);

    void defeat(String s);
}
