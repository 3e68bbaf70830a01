/*
 * Stand-in for the channel SDK's (com.supersdk, sign-in and billing) billing listener, which
 * can't be had here: the answers SuperHelper gives, each with a message.
 */
package com.supersdk.common.listen;

public interface PayListen {

    void pay_success(String s);

    void pay_defeat(String s);

    void defeat(String s);
}
