/*
 * Stand-in for the channel SDK's (com.supersdk, sign-in and billing) exit dialog listener, which
 * can't be had here: the two buttons of SuperHelper.EndGame.
 */
package com.supersdk.common.listen;

public interface LogoutGameListen {

    void confirm();

    void cancel();
}
