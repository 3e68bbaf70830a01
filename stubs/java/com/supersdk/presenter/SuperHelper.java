/*
 * Stand-in for the channel SDK (com.supersdk: sign-in and billing), which can't be had here. It
 * signs in with an id kept for this install and a new token each time, signs out, keeps the last
 * role info, answers every payment as unpaid unless a test has set it paid, and shows the exit
 * dialog. The activity_* calls are only logged. Every answer comes at once, on the calling thread.
 */
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperHelper {
    private static final String TAG = "SuperHelper";
    private static final SuperHelper INSTANCE = new SuperHelper();
    private static volatile boolean paid = false;

    private Activity activity;
    private LogoutListen logoutListen;
    private GameInfor gameInfor;

    public static SuperHelper geApi() {
        return INSTANCE;
    }

    /**
     * Only tests call this: with true the next payments answer paid, with false unpaid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The role info of the last setData, or null before any.
     */
    public GameInfor getGameInfor() {
        return gameInfor;
    }

    public void activity_creat(Activity activity, Bundle extras) {
        this.activity = activity;
        Log.d(TAG, "activity_creat");
    }

    /**
     * Kept for logouts the channel starts itself.
     */
    public void register_logoutListen(LogoutListen listen) {
        logoutListen = listen;
    }

    /**
     * Answers {"super_user_id", "token"}: the id is made once and kept in the app's preferences.
     */
    public void login(LoginListen listen) {
        if (activity == null) {
            listen.defeat("activity_creat not called");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("supersdk", Activity.MODE_PRIVATE);
        String userId = prefs.getString("super_user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("super_user_id", userId).commit();
        }
        try {
            JSONObject user = new JSONObject();
            user.put("super_user_id", userId);
            user.put("token", UUID.randomUUID().toString());
            listen.login_success(user.toString());
        } catch (JSONException e) {
            listen.login_defeat(e.getMessage());
        }
    }

    public void logout(LogoutListen listen) {
        Log.d(TAG, "logout");
        listen.logout_success("logout");
    }

    public void setData(GameInfor info, GameInforListen listen) {
        gameInfor = info;
        Log.d(TAG, "setData: " + info);
        listen.game_info_success(info.toString());
    }

    public void pay(SupersdkPay pay, PayListen listen) {
        Log.d(TAG, "pay: " + pay);
        if (paid) {
            listen.pay_success(pay.toString());
        } else {
            listen.pay_defeat("unpaid");
        }
    }

    /**
     * The exit dialog: 确定 calls confirm, 取消 cancel.
     */
    public void EndGame(final LogoutGameListen listen) {
        if (activity == null) {
            listen.cancel();
            return;
        }
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.cancel();
                    }
                })
                .show();
    }

    public void activity_start() {
        Log.d(TAG, "activity_start");
    }

    public void activity_restart() {
        Log.d(TAG, "activity_restart");
    }

    public void activity_resume() {
        Log.d(TAG, "activity_resume");
    }

    public void activity_pause() {
        Log.d(TAG, "activity_pause");
    }

    public void activity_stop() {
        Log.d(TAG, "activity_stop");
    }

    public void activity_destroy() {
        Log.d(TAG, "activity_destroy");
    }

    public void activity_newIntent(Intent intent) {
        Log.d(TAG, "activity_newIntent");
    }

    public void activity_Result(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "activity_Result: " + requestCode + "," + resultCode);
    }

    public void activity_save_instance_state(Bundle outState) {
        Log.d(TAG, "activity_save_instance_state");
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
        Log.d(TAG, "activity_restore_instance_state");
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "activity_RequestPermissionsResult: " + requestCode);
    }

    public void activity_configurationChanged(Configuration newConfig) {
        Log.d(TAG, "activity_configurationChanged");
    }
}
