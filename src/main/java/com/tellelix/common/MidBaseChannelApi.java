/*
 * Abstract channel adapter. Subclasses implement init and the game calls, and the getters are how
 * an adapter reaches the four ApiHandlers that setApiHandlers stored. An adapter registers its
 * IMidLifeCycle with setLifeCycle so that MidSdk.LifeCycle can forward activity calls to it.
 */
package com.tellelix.common;

import android.content.Context;

import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;

/**
 * A channel adapter: MidSdk calls it for the game, and it answers through the four API handlers
 * that MidSdk connects before init.
 */
public abstract class MidBaseChannelApi {

    /**
     * Receives one kind of channel answer.
     */
    public interface ApiHandler {
        void onResult(MidResult result);
    }

    /**
     * All four stay null until setApiHandlers runs. MidSdk.init calls it before the adapter's
     * init, so an adapter can read them during its own init.
     */
    private ApiHandler initApiHandler;
    private ApiHandler loginApiHandler;
    private ApiHandler payApiHandler;
    private ApiHandler logoutApiHandler;
    /**
     * Null until the adapter calls setLifeCycle; until then MidSdk.LifeCycle skips every call.
     */
    private IMidLifeCycle lifeCycle;

    public abstract void init(Context context);

    public abstract void onLogin();

    public abstract void onPay(MidOrderResult midOrderResult);

    public abstract void onEvent(MidEventParams params);

    public abstract void onLogout();

    public abstract void onExit();

    /**
     * Connects the answers of init, login, pay and logout.
     */
    public void setApiHandlers(ApiHandler init, ApiHandler login, ApiHandler pay, ApiHandler logout) {
        // Each call replaces all four at once; a null argument leaves that answer with no route,
        // and its getter then returns null.
        initApiHandler = init;
        loginApiHandler = login;
        payApiHandler = pay;
        logoutApiHandler = logout;
    }

    /**
     * An adapter calls onResult on what this returns; the value is null if setApiHandlers has not
     * run.
     */
    public ApiHandler getInitApiHandler() {
        return initApiHandler;
    }

    public ApiHandler getLoginApiHandler() {
        return loginApiHandler;
    }

    public ApiHandler getPayApiHandler() {
        return payApiHandler;
    }

    public ApiHandler getLogoutApiHandler() {
        return logoutApiHandler;
    }

    /**
     * The adapter names who receives the activity's lifecycle calls.
     */
    public void setLifeCycle(IMidLifeCycle lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public IMidLifeCycle getLifeCycle() {
        return lifeCycle;
    }
}
