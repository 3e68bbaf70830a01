/*
 * Adapts the game's channel interface to the SuperHelper SDK. init takes the Activity, registers
 * this object for lifecycle calls, starts the SDK, reports success at once and registers a shared
 * logout listener. Each later call builds an SDK request from the game's parameters and turns the
 * SDK callback into a MidResult for the matching handler. A login reply is cached in loginmap and
 * replayed until onEvent or a logout clears it. The lifecycle methods pass each Activity event on
 * to the SDK whenever the helper exists.
 */
package com.tellelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tellelix.common.IMidLifeCycle;
import com.tellelix.common.MidBaseChannelApi;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidOrderResult;
import com.tellelix.entity.result.MidResult;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;
import com.supersdk.presenter.SuperHelper;

import org.json.JSONException;
import org.json.JSONObject;


public class MidChannelApi extends MidBaseChannelApi implements IMidLifeCycle {


    private Activity mActivity;

    MidEventParams mparams;

    SuperHelper superHelper;

    /**
     * One result object serves every callback: each path sets ret and msg just before passing it
     * to a handler, so a handler that keeps the reference will see later overwrites.
     */
    MidResult midResult = new MidResult();

    /**
     * Holds the cached login reply with only super_user_id and token. While it is non-null,
     * onLogin replays it without calling the SDK. onEvent, onLogout and a successful logout
     * callback reset it to null.
     */
    JSONObject loginmap = null;


    @Override
    public void init(Context context) {
        // The context must be an Activity, or this cast throws. The Activity supplies the launch
        // intent extras here and receives the focus call in onLogin.
        mActivity = (Activity) context;
        setLifeCycle(this);
        // geApi may return null, so every later SDK call checks for null first. Init still reports
        // success in that case.
        superHelper = SuperHelper.geApi();

        if (superHelper != null) {
            superHelper.activity_creat(mActivity, mActivity.getIntent().getExtras());


        }
        // Throughout this class, ret 0 marks success and -1 marks failure.
        midResult.ret = 0;
        midResult.msg = "init suss";
        getInitApiHandler().onResult(midResult);


        // The same listener object is later passed to logout in onLogout, so both routes share one
        // set of logout callbacks.
        if (superHelper != null) {
            superHelper.register_logoutListen(logoutListen);
        }


    }

    @Override
    public void onLogin() {

        // A cached login is answered synchronously through loginCallback, and the SDK login is
        // skipped.
        if (loginmap != null) {
            loginCallback(loginmap);
            return;

        }


        if (superHelper != null) {
            superHelper.login(new LoginListen() {


                @Override
                public void login_success(String s) {
                    try {
                        // getString throws JSONException if either key is missing. That exception
                        // is only printed, so in that case no login result reaches the handler.
                        JSONObject jsonObject = new JSONObject(s);
                        String super_user_id = jsonObject.getString("super_user_id");
                        String token = jsonObject.getString("token");
                        // For a reply such as {"super_user_id":"42","token":"abc","x":1}, only
                        // {"super_user_id":"42","token":"abc"} is kept, cached and sent on.
                        JSONObject map = new JSONObject();
                        map.put("super_user_id", super_user_id);
                        map.put("token", token);
                        loginmap = map;

                        dumpD("map: " + map.toString());

                        loginCallback(map);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void login_defeat(String s) {
                    dumpD("login_defeat: " + s);
                    // Both failure callbacks send the same -1 and message, and the SDK's text is
                    // only logged.
                    midResult.ret = -1;
                    midResult.msg = "onLoginFailed";
                    MidChannelApi.this.getLoginApiHandler().onResult(midResult);
                }

                @Override
                public void defeat(String s) {
                    dumpD("defeat: " + s);
                    midResult.ret = -1;
                    midResult.msg = "onLoginFailed";
                    MidChannelApi.this.getLoginApiHandler().onResult(midResult);
                }
            });
            // The Activity is told it has focus right after the login request is issued, without
            // waiting for the listener.
            mActivity.onWindowFocusChanged(true);
        }

    }

    /**
     * Fresh and cached logins both end here, with msg set to the JSON text of the two-key map.
     */
    public void loginCallback(JSONObject jsonObject) {
        dumpD("jsonObject.toString(): " + jsonObject.toString());
        midResult.ret = 0;
        midResult.msg = jsonObject.toString();// JSON
        MidChannelApi.this.getLoginApiHandler().onResult(midResult);
    }

    @Override
    public void onPay(MidOrderResult midOrderResult) {
        MidPayParams midPayParams = midOrderResult.payParams;


        SupersdkPay pay = new SupersdkPay();
        // The quantity is fixed at 1. The price and the product id and name come straight from the
        // order's pay parameters.
        pay.setCount(1);
        pay.setGame_order_sn(midOrderResult.orderId);
        pay.setGood_id(midPayParams.productId);
        pay.setGood_name(midPayParams.productName);
        // The game order id is sent both as order number and as remark.
        pay.setMoney(midPayParams.price);
        // The pay time is the current epoch time in milliseconds, written as a decimal string.
        pay.setPay_time(System.currentTimeMillis() + "");
        pay.setRemark(midOrderResult.orderId);
        // The role id is read from the last onEvent parameters, not from the pay parameters, so
        // onEvent must have run before onPay.
        pay.setRole_id(mparams.roleId);
        pay.setRole_name(midPayParams.roleName);// 名称
        pay.setRole_level(midPayParams.roleLevel+"");
        pay.setService_id(midPayParams.serverId+"");
        pay.setService_name(midPayParams.serverName);


        if (superHelper != null) {
            superHelper.pay( pay, new PayListen() {

                        // Success gives ret 0 with "Sucess", and both failure callbacks give -1
                        // with "FAIL". The SDK's string is not passed on.
                        @Override
                        public void pay_success(String s) {
                            midResult.ret = 0;
                            midResult.msg = "Sucess";
                            MidChannelApi.this.getPayApiHandler().onResult(midResult);
                        }

                        @Override
                        public void pay_defeat(String s) {
                            midResult.ret = -1;
                            midResult.msg = "FAIL";
                            MidChannelApi.this.getPayApiHandler().onResult(midResult);
                        }

                        @Override
                        public void defeat(String s) {
                            midResult.ret = -1;
                            midResult.msg = "FAIL";
                            MidChannelApi.this.getPayApiHandler().onResult(midResult);

                        }

                    });
        }

    }


    @Override
    public void onEvent(MidEventParams params) {

        // The params are kept for onPay. Clearing the cached login makes the next onLogin query
        // the SDK again.
        mparams = params;

        loginmap = null;

        GameInfor gameInfor = new GameInfor();
        gameInfor.setService_name(params.serverName);// 服务器
        gameInfor.setService_id(params.serverId+"");// 服务器ID
        gameInfor.setRole_id(params.roleId);// 角色ID
        gameInfor.setRole_name(params.roleName);// 角色名称
        gameInfor.setRole_level(params.roleLevel+"");// 角色等级
        gameInfor.setDescribe("");// 描述
        gameInfor.setMoney("0");// 角色可用货币数量
        // Experience is filled from the role level, while the money, description and guild fields
        // are sent as fixed values.
        gameInfor.setExperience(params.roleLevel + "");// 经验
        gameInfor.setVip(params.roleVipLevel+"");// VIP等级
        gameInfor.setPartyName("");// 所加公会
        gameInfor.setRole_time(System.currentTimeMillis() + "");
        // Type 0 maps to createrole, 1 to enterserver and 2 to levelup. Any other value leaves the
        // role type unset. For example, type 2 sends "levelup".
        if (params.type == 1) {// 表示玩家选择服务器时触发
            gameInfor.setRole_type("enterserver");
        }
        if (params.type == 2) {// 表示玩家升级时触发
            gameInfor.setRole_type("levelup");

        }
        if (params.type == 0) {// 表示玩家创建角色时触发
            gameInfor.setRole_type("createrole");

        }


        dumpD(gameInfor.toString());

        if (superHelper != null) {
            // The outcome of the report is only logged, and no handler is notified.
            superHelper.setData( gameInfor, new GameInforListen() {
                        @Override
                        public void game_info_success(String s) {
                            dumpD("game_info_success: " + s);
                        }

                        @Override
                        public void game_info_defeat(String s) {
                            dumpD("game_info_defeat: " + s);
                        }

                        @Override
                        public void defeat(String s) {
                            dumpD("defeat: " + s);
                        }
                    });
        }
    }

    @Override
    public void onLogout() {

        // The cache is cleared before the SDK is asked, so a later onLogin goes to the SDK
        // whatever the logout outcome.
        loginmap = null;

        if (superHelper != null) {
            superHelper.logout(logoutListen);
        }

    }

    LogoutListen logoutListen = new LogoutListen() {
        @Override
        public void logout_success(String s) {
            // Only success goes to the logout handler, and it clears the cache again for logouts
            // that start inside the SDK.
            loginmap = null;
            midResult.ret = 0;
            midResult.msg = "onLogoutSucess";
            getLogoutApiHandler().onResult(midResult);


        }

        @Override
        public void logout_defeat(String s) {
            // Both failure callbacks go to the login handler, not the logout handler, with -1 and
            // "onLoginCancelled".
            midResult.ret = -1;
            midResult.msg = "onLoginCancelled";
            getLoginApiHandler().onResult(midResult);
        }

        @Override
        public void defeat(String s) {
            midResult.ret = -1;
            midResult.msg = "onLoginCancelled";
            getLoginApiHandler().onResult(midResult);

        }
    };



    @Override
    public void onExit() {


        if (superHelper != null) {
            // On confirm, finish runs, which is empty in this class, and then System.exit(0) ends
            // the process. On cancel nothing happens and the game keeps running.
            superHelper.EndGame(new LogoutGameListen() {
                @Override
                public void confirm() {
                    finish();
                    System.exit(0);
                }

                @Override
                public void cancel() {

                }
            });
        }

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (superHelper != null) {
            superHelper.activity_configurationChanged(newConfig);
        }
    }

    @Override
    public void onAttachedToWindow() {

    }

    /**
     * Holds the last focus state passed in through onWindowFocusChanged.
     */
    boolean onWindowFocusChanged = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.onWindowFocusChanged = hasFocus;
    }



    /**
     * This and the following lifecycle methods each forward to one matching SuperHelper activity
     * hook, and only when the helper exists.
     */
    @Override
    public void onResume() {
        if (superHelper != null) {
            superHelper.activity_resume();
        }
    }

    @Override
    public void onPause() {
        if (superHelper != null) {
            superHelper.activity_pause();
            dumpD("channel onPause ....");
        }
    }

    @Override
    public void onDestroy() {

        if (superHelper != null) {
            superHelper.activity_destroy();
        }


    }

    @Override
    public void onStart() {
        if (superHelper != null) {
            superHelper.activity_start();
        }
    }

    @Override
    public void onStop() {
        if (superHelper != null) {
            superHelper.activity_stop();
        }
    }

    @Override
    public void onRestart() {
        if (superHelper != null) {
            superHelper.activity_restart();
        }
    }




    @Override
    public void onNewIntent(Intent intent) {
        if (superHelper != null) {
            superHelper.activity_newIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (superHelper != null) {
            superHelper.activity_Result(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (superHelper != null) {
            superHelper.activity_save_instance_state(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (superHelper != null) {
            superHelper.activity_restore_instance_state(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (superHelper != null) {
            superHelper.activity_RequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }






    /**
     * All diagnostics go to the Android debug log under one fixed tag.
     */
    void dumpD(String text) {
        Log.d("qipa-action", text);
    }



    /**
     * Doing nothing here means the exit confirm in onExit relies on System.exit alone to close the
     * app.
     */
    @Override
    public void finish() {
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
    }







}
