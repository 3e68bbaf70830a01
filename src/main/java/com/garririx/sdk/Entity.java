/*
 * Connects the game's IBase interface to MidSdk. Login, logout, payment, exit and role events go
 * to MidSdk.Game, and each Activity lifecycle callback is passed to MidSdk.LifeCycle. onCreate
 * registers the handler field with MidSdk.init. Results then come back through that handler, which
 * reports to mHelper or mUtils only when ret is 0. Role events arrive as JSON strings and are
 * mapped field by field onto MidEventParams.
 */
package com.garririx.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tellelix.MidSdk;
import com.tellelix.common.IMidHandler;
import com.tellelix.common.MidCache;
import com.tellelix.config.MidConfig;
import com.tellelix.entity.MidEventParams;
import com.tellelix.entity.MidPayParams;
import com.tellelix.entity.result.MidLoginResult;
import com.tellelix.entity.result.MidRealNameResult;
import com.tellelix.entity.result.MidResult;

import org.json.JSONObject;

public class Entity extends IBase {

    /**
     * Filled from MidCache under "mid_config_info" only after a successful init; null before then.
     */
    MidConfig config;
    /**
     * Each callback acts only when ret is 0, so a failed SDK result produces no call to mHelper or
     * mUtils.
     */
    IMidHandler handler = new IMidHandler() {

        @Override
        public void onInit(MidResult result) {
            if (result.ret == 0) {
                mHelper.setSdkInited(true);
                config = MidCache.getCache("mid_config_info", MidConfig.class);
            }
        }

        @Override
        public void onLogin(MidLoginResult result) {
            if (result.ret == 0) {
                // platformId comes from the PartnerID config entry, token from the login result;
                // the object is passed whole to loginEnd.
                class LoginInfo{
                    public String platformId;
                    public String token;
                }
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.platformId = MQUtils.getConfig(mActivity, "PartnerID");
                loginInfo.token = result.token;
                mHelper.loginEnd(loginInfo);
            }
        }

        @Override
        public void onPay(MidResult result) {
            if (result.ret == 0) {
                mHelper.rechargeEnd(true);
            }
        }

        @Override
        public void onExit(MidResult result) {
            if (result.ret == 0) {
                // The actual teardown happens here, after MidSdk confirms the exit started by
                // MQDestroy.
                mUtils.destroy(true);
            }
        }

        @Override
        public void onLogout(MidResult result) {
            if (result.ret == 0) {
                mHelper.logoutEnd();
            }
        }

        @Override
        public void onRealName(MidRealNameResult result) {
        }
    };

    protected Entity() {}

    @Override
    public void MQLogin() {
        MidSdk.Game.login();
    }

    @Override
    public void MQLogout() {
        MidSdk.Game.logout();
    }

    /**
     * The JSON is read twice: JSONObject for "Type", Gson for the fields of Event. Level, VIP
     * level and server ID are strings converted with Integer.valueOf, so a missing or non-numeric
     * value throws and the whole event is dropped in the catch. Type matching ignores case:
     * CreateRole is 0, EnterGame is 1, LevelChanged is 2, and any other type sends nothing.
     * Example: {"Type":"levelchanged","PlayerLevel":"12",...} gives roleLevel 12 and type 2.
     */
    @Override
    public void MQCpInfo(String info) {
        try {
            MQUtils.dumpD("MQCpInfo: " + info);

            JSONObject jsonObject = new JSONObject(info);
            String action = jsonObject.getString("Type");
            Gson gson = new Gson();
            MidEventParams params = new MidEventParams();
            Event event = gson.fromJson(info, Event.class);
            params.userId = event.UserID;
            params.roleId = event.RoleID;
            params.roleName = event.PlayerName;
            params.roleLevel = Integer.valueOf(event.PlayerLevel);
            params.roleVipLevel = Integer.valueOf(event.PlayerVipLevel);
            params.serverId = Integer.valueOf(event.ServerID);
            params.serverName = event.ServerName;
            params.roleCreateTime = event.RoleTime;
            params.currentTime = event.ServerTime;
            if (action.equalsIgnoreCase("EnterGame")) {
                params.type = 1;
                MidSdk.Game.event(params);
            } else if (action.equalsIgnoreCase("CreateRole")) {
                params.type = 0;
                MidSdk.Game.event(params);
            } else if (action.equalsIgnoreCase("LevelChanged")) {
                params.type = 2;
                MidSdk.Game.event(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MQRechargeBegin() {}

    @Override
    public void MQRechargeEnd() {}

    @Override
    public void MQRecharge(RechargeInfo rechargeInfo) {
        // buyCount is fixed at 1, and the price is narrowed to float.
        MidPayParams params = new MidPayParams();
        params.userId = rechargeInfo.userId;
        params.orderId = rechargeInfo.orderId;
        params.price = (float) rechargeInfo.price;
        params.roleId = rechargeInfo.roleId;
        params.roleName = rechargeInfo.playerName;
        params.roleLevel = rechargeInfo.playerLevel;
        params.roleVipLevel = rechargeInfo.vipLevel;
        params.serverId = rechargeInfo.serverId;
        params.serverName = rechargeInfo.serverName;
        params.productId = rechargeInfo.productId;
        params.productName = rechargeInfo.productName;
        params.buyCount = 1;

        // The activity's onPause is invoked directly before the payment call, outside the system
        // lifecycle.
        mActivity.onPause();
        MidSdk.Game.pay(params);
    }

    @Override
    public boolean MQDestroy() {
        MidSdk.Game.exit();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Results of every later MidSdk call are delivered to the handler registered here.
        MidSdk.init(mActivity, handler);
    }

    /**
     * This and each lifecycle method below only forward to the MidSdk.LifeCycle method of the same
     * name; MQActivity calls the same-named methods on IBase.getInstance() after its own super
     * call.
     */
    @Override
    public void onStart() {
        MidSdk.LifeCycle.onStart();
    }

    @Override
    public void onStop() {
        MidSdk.LifeCycle.onStop();
    }

    @Override
    public void onPause() {
        MidSdk.LifeCycle.onPause();
    }

    @Override
    public void onResume() {
        MidSdk.LifeCycle.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        MidSdk.LifeCycle.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MidSdk.LifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MidSdk.LifeCycle.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        MidSdk.LifeCycle.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        MidSdk.LifeCycle.onDestroy();
    }

    @Override
    public void onRestart() {
        MidSdk.LifeCycle.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MidSdk.LifeCycle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        MidSdk.LifeCycle.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MidSdk.LifeCycle.onWindowFocusChanged(hasFocus);
    }

    public void onAttachedToWindow() {
        MidSdk.LifeCycle.onAttachedToWindow();
    }

    public void finish() {
        MidSdk.LifeCycle.finish();
    }

    /**
     * Gson fills these fields by exact key name, so JSON keys must match case (RoleID, not
     * roleId); every value is read as a String.
     */
    class Event {
        public String RoleID;
        public String UserID;
        public String Union;
        public String ServerID;
        public String ServerName;
        public String RoleTime;
        public String PlayerName;
        public String PlayerLevel;
        public String PlayerVipLevel;
        public String GoldNum;
        public String ServerTime;/* 当前的服务器时间 */
    }
}
