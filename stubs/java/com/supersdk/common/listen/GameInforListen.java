/*
 * Stand-in for the channel SDK's (com.supersdk, sign-in and billing) role info upload listener, which
 * can't be had here: the answers SuperHelper gives, each with a message.
 */
package com.supersdk.common.listen;

public interface GameInforListen {

    void game_info_success(String s);

    void game_info_defeat(String s);

    void defeat(String s);
}
