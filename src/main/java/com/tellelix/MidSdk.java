/*
 * Static entry point of the mid SDK. init builds a MidChannelApi and wires four ApiHandlers that
 * pass init, login, pay and logout answers to the game's IMidHandler. It then stores the adapter
 * in channelApi, caches a MidConfig and starts the adapter. The nested Game and LifeCycle classes
 * read channelApi on every call. Calls made before init, and lifecycle calls made before the
 * adapter registers a lifecycle, therefore do nothing, and after another init they reach the new
 * adapter.
 */
package com.tellelix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellelix.common.IMidHandler;
import com.tellelix.common.IMidLifeCycle;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.common.MidCache;
import com.tellelix.config.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mid SDK's entry: the game calls it, it routes to the channel adapter and turns the adapter's
 * answers into IMidHandler calls.
 */
public class MidSdk {

    /**
     * MidCache key for the MidConfig cached by init; any reader of the config must use the same
     * string.
     */
    private static final String CONFIG_KEY = "mid_config_info";

    /**
     * The adapter of the last init; each init replaces it.
     */
    private static MidBaseChannelApi channelApi;

    /**
     * Creates the channel adapter and connects its answers to the handler. The config is cached
     * before the adapter's init, so it is there when the init result reaches the handler.
     */
    public static void init(Activity activity, final IMidHandler handler) {
        MidChannelApi api = new MidChannelApi();
        // The four handlers are positional in setApiHandlers' order: init, login, pay, logout.
        // Swapping two of them sends answers to the wrong IMidHandler method.
        api.setApiHandlers(new MidBaseChannelApi.ApiHandler() {
            @Override
            public void onResult(MidResult result) {
                handler.onInit(result);
            }
        }, new MidBaseChannelApi.ApiHandler() {
            @Override
            public void onResult(MidResult result) {
                // Only the login answer is converted; the others reach the handler exactly as the
                // adapter built them.
                handler.onLogin(toLoginResult(result));
            }
        }, new MidBaseChannelApi.ApiHandler() {
            @Override
            public void onResult(MidResult result) {
                handler.onPay(result);
            }
        }, new MidBaseChannelApi.ApiHandler() {
            @Override
            public void onResult(MidResult result) {
                handler.onLogout(result);
            }
        });
        // Stored before api.init, so a Game call made from inside an init answer already finds
        // this adapter.
        channelApi = api;
        MidCache.putCache(CONFIG_KEY, new MidConfig());
        api.init(activity);
    }

    /**
     * A successful login carries the user as JSON in msg; the token is read from it. A failure
     * passes on with its ret and msg; a msg without a token becomes a failure (ret -1).
     */
    private static MidLoginResult toLoginResult(MidResult result) {
        // Example: ret 0 with msg {"token":"t1"} gives token "t1". Ret 0 with msg {} gives ret -1,
        // msg "no token: {}" and a null token. Ret 3 keeps 3 and its msg, with a null token.
        MidLoginResult login = new MidLoginResult();
        login.ret = result.ret;
        login.msg = result.msg;
        // Only a success is parsed, so the token stays null on any failure.
        if (result.ret == 0) {
            try {
                login.token = new JSONObject(result.msg).getString("token");
            } catch (JSONException e) {
                login.ret = -1;
                login.msg = "no token: " + result.msg;
            }
        }
        return login;
    }

    /**
     * The game's calls. Each one reaches the adapter of the last init; before any init they do
     * nothing.
     */
    public static class Game {

        public static void login() {
            if (channelApi != null) {
                channelApi.onLogin();
            }
        }

        public static void logout() {
            if (channelApi != null) {
                channelApi.onLogout();
            }
        }

        /**
         * No answer handler is wired for events, so nothing reaches IMidHandler for them from this
         * class.
         */
        public static void event(MidEventParams params) {
            if (channelApi != null) {
                channelApi.onEvent(params);
            }
        }

        /**
         * The order goes to the adapter under the game's order id.
         */
        public static void pay(MidPayParams params) {
            if (channelApi != null) {
                // The order holds the game's params object itself, not a copy, so later changes by
                // the game show in the order.
                MidOrderResult order = new MidOrderResult();
                order.orderId = params.orderId;
                order.payParams = params;
                channelApi.onPay(order);
            }
        }

        public static void exit() {
            if (channelApi != null) {
                channelApi.onExit();
            }
        }
    }

    /**
     * The activity's lifecycle calls, forwarded to the lifecycle the adapter registered.
     */
    public static class LifeCycle {

        /**
         * Null when init has not run or the adapter never called setLifeCycle; every forwarder
         * below checks for it.
         */
        private static IMidLifeCycle target() {
            return channelApi == null ? null : channelApi.getLifeCycle();
        }

        /**
         * Each forwarder fetches the lifecycle anew, so a lifecycle registered after init receives
         * calls at once.
         */
        public static void onStart() {
            IMidLifeCycle l = target();
            if (l != null) l.onStart();
        }

        public static void onRestart() {
            IMidLifeCycle l = target();
            if (l != null) l.onRestart();
        }

        public static void onResume() {
            IMidLifeCycle l = target();
            if (l != null) l.onResume();
        }

        public static void onPause() {
            IMidLifeCycle l = target();
            if (l != null) l.onPause();
        }

        public static void onStop() {
            IMidLifeCycle l = target();
            if (l != null) l.onStop();
        }

        public static void onDestroy() {
            IMidLifeCycle l = target();
            if (l != null) l.onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            IMidLifeCycle l = target();
            if (l != null) l.onNewIntent(intent);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            IMidLifeCycle l = target();
            if (l != null) l.onActivityResult(requestCode, resultCode, data);
        }

        public static void onSaveInstanceState(Bundle outState) {
            IMidLifeCycle l = target();
            if (l != null) l.onSaveInstanceState(outState);
        }

        public static void onRestoreInstanceState(Bundle savedInstanceState) {
            IMidLifeCycle l = target();
            if (l != null) l.onRestoreInstanceState(savedInstanceState);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            IMidLifeCycle l = target();
            if (l != null) l.onConfigurationChanged(newConfig);
        }

        public static void onBackPressed() {
            IMidLifeCycle l = target();
            if (l != null) l.onBackPressed();
        }

        public static void onWindowFocusChanged(boolean hasFocus) {
            IMidLifeCycle l = target();
            if (l != null) l.onWindowFocusChanged(hasFocus);
        }

        public static void onAttachedToWindow() {
            IMidLifeCycle l = target();
            if (l != null) l.onAttachedToWindow();
        }

        /**
         * Forwarded to the adapter's lifecycle only; nothing here finishes an activity.
         */
        public static void finish() {
            IMidLifeCycle l = target();
            if (l != null) l.finish();
        }
    }
}
