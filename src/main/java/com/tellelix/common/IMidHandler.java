/*
 * Game-side callback interface of the mid SDK. MidSdk.init wires onInit, onLogin, onPay and
 * onLogout, and onLogin receives a MidLoginResult carrying the token.
 */
package com.tellelix.common;

import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;

/**
 * The game's side of the mid SDK: every channel answer comes back here.
 */
public interface IMidHandler {

    void onInit(MidResult result);

    void onLogin(MidLoginResult result);

    void onPay(MidResult result);

    void onExit(MidResult result);

    void onLogout(MidResult result);

    void onRealName(MidRealNameResult result);
}
