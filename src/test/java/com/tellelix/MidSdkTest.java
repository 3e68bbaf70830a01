/*
 * Sends game requests through MQHelper's static Jni methods and checks both ends. Answers to the
 * game are read from NativeGame.results, which records each as a name, a colon and a payload. What
 * the channel saw is read from SuperHelper's game info, its paid flag and its log tag. start
 * resets NativeGame and launches MQActivity; settle runs queued work after each call, and idleFor
 * also moves the main looper clock for timed retries. Login and recharge answers are cached and
 * replayed on JniForeground, and a role event or logout drops the cached user.
 */
package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.garririx.sdk.IBase;
import com.garririx.sdk.MQActivity;
import com.garririx.sdk.MQHelper;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.presenter.SuperHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.GameHost;
import org.cocos2dx.lua.NativeGame;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's calls through MQHelper, Entity and MidSdk to the channel stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MidSdkTest {
    /**
     * Kept so lifecycleReachesChannel can step the activity through its lifecycle.
     */
    private ActivityController<MQActivity> controller;
    private MQActivity a;

    private void start() throws Exception {
        NativeGame.reset(); // its @Resetter is not run between tests here
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MQActivity.class).setup();
        a = controller.get();
        GameHost.settle(a);
    }

    private void settle() throws Exception {
        GameHost.settle(a);
    }

    /**
     * Moves the main looper clock forward, running delayed posts that fall due in that time, then
     * settles.
     */
    private void idleFor(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * Returns the payloads recorded under one name, in order; for example NativeLoginEnd:{...}
     * gives {...}.
     */
    private static List<String> results(String name) {
        List<String> found = new ArrayList<>();
        for (String r : NativeGame.results) {
            if (r.startsWith(name + ":")) found.add(r.substring(name.length() + 1));
        }
        return found;
    }

    /**
     * Token of the latest login answer; it fails if there was none.
     */
    private static String lastToken() throws Exception {
        List<String> logins = results("NativeLoginEnd");
        return new JSONObject(logins.get(logins.size() - 1)).getString("token");
    }

    /** A role event as the game sends it; a null type leaves Type out. */
    private static String role(String type) {
        // Fields other than Type are fixed (RoleID r1, ServerID 3, PlayerLevel 7, PlayerVipLevel
        // 2), and later asserts expect them on the channel side.
        return "{" + (type == null ? "" : "\"Type\":\"" + type + "\",") + "\"RoleID\":\"r1\",\"UserID\":\"u1\","
                + "\"ServerID\":\"3\",\"ServerName\":\"S3\",\"RoleTime\":\"100\",\"PlayerName\":\"hero\","
                + "\"PlayerLevel\":\"7\",\"PlayerVipLevel\":\"2\",\"ServerTime\":\"200\"}";
    }

    private static List<String> channelLog() {
        List<String> msgs = new ArrayList<>();
        // Messages logged under the SuperHelper tag, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperHelper")) msgs.add(item.msg);
        return msgs;
    }

    @Test
    public void loginReachesGameAndCachedUserReplaysUntilRoleEvent() throws Exception {
        start();
        MQHelper.JniLogin();
        settle();
        // The first login answers with platformId 1001 and a non-empty token.
        JSONObject login = new JSONObject(results("NativeLoginEnd").get(0));
        assertEquals("1001", login.getString("platformId"));
        String token = login.getString("token");
        assertFalse(token.isEmpty());

        // Logging in again while a user is cached sends no new answer. Foreground then replays the
        // cached one with the same token, bringing the count to 2.
        MQHelper.JniLogin();
        settle();
        assertEquals(1, results("NativeLoginEnd").size());
        MQHelper.JniForeground();
        settle();
        assertEquals(2, results("NativeLoginEnd").size());
        assertEquals(token, lastToken());

        // After EnterGame the cached user is no longer replayed, so this login gives a third
        // answer with a new token.
        MQHelper.JniCpInfo(role("EnterGame"));
        MQHelper.JniLogin();
        settle();
        assertEquals(3, results("NativeLoginEnd").size());
        assertNotEquals(token, lastToken());
    }

    @Test
    public void loginBeforeInitIsRetriedEachSecondThenGivenUpAfterFiveTries() throws Exception {
        start();
        // As IBase.init does: a new MQHelper brings a handler whose SDK is not inited yet.
        MQHelper helper = new MQHelper("cocos2dlua");
        // Not yet inited: after 2.5 s of retries no answer has reached the game.
        MQHelper.JniLogin();
        idleFor(2500);
        assertTrue(results("NativeLoginEnd").isEmpty());
        // Once inited, the next one-second retry logs in.
        helper.setSdkInited(true);
        idleFor(1000);
        assertEquals(1, results("NativeLoginEnd").size());

        helper = new MQHelper("cocos2dlua");
        MQHelper.JniLogin();
        // Six seconds uninited outlasts the retries, so a later init and foreground bring no
        // second answer.
        idleFor(6000);
        helper.setSdkInited(true);
        idleFor(2000);
        MQHelper.JniForeground();
        settle();
        assertEquals(1, results("NativeLoginEnd").size());
    }

    @Test
    public void failedChannelLoginReachesLoginHandler() throws Exception {
        start();
        List<String> logins = new ArrayList<>();
        MidChannelApi api = new MidChannelApi();
        // The second of the four handlers is the login one; it gets ret -1 and the message
        // onLoginFailed.
        api.setApiHandlers(r -> { }, r -> logins.add(r.ret + " " + r.msg), r -> { }, r -> { });
        api.init(a);
        api.superHelper = new SuperHelper(); // never created for an activity: its sign-in fails
        api.onLogin();
        assertEquals(Arrays.asList("-1 onLoginFailed"), logins);
    }

    @Test
    public void loginEndKeepsAMapUserAsItsJson() throws Exception {
        start();
        Map<String, String> user = new HashMap<>();
        user.put("token", "t1");
        // classToJson turns a Map into a JSON object of its entries.
        assertEquals("{\"token\":\"t1\"}", IBase.getInstance().getMQUtils().classToJson(user).toString());
    }

    @Test
    public void logoutEndsAndClearsCachedUser() throws Exception {
        start();
        MQHelper.JniLogin();
        settle();
        String token = lastToken();
        MQHelper.JniLogout();
        settle();
        // Logout answers success, and the next login gets a fresh token because the cached user is
        // cleared.
        assertEquals(Arrays.asList("{\"result\":\"success\",\"message\":\"\"}"), results("NativeLogoutEnd"));
        MQHelper.JniLogin();
        settle();
        assertNotEquals(token, lastToken());
    }

    @Test
    public void roleEventTypesReachChannel() throws Exception {
        start();
        // Each game event type maps to a channel role_type, and the role fields from role() land
        // in the channel's game info.
        String[][] types = {{"CreateRole", "createrole"}, {"EnterGame", "enterserver"}, {"LevelChanged", "levelup"}};
        for (String[] t : types) {
            MQHelper.JniCpInfo(role(t[0]));
            settle();
            String info = SuperHelper.geApi().getGameInfor().toString();
            assertTrue(info, info.contains("service_name=S3, service_id=3, role_id=r1, role_name=hero, role_level=7"));
            assertTrue(info, info.contains("vip=2") && info.contains("role_type=" + t[1]));
        }
    }

    @Test
    public void unknownOrMissingTypeOrBadNumberSendsNothing() throws Exception {
        start();
        MQHelper.JniCpInfo(role("EnterGame"));
        settle();
        GameInfor kept = SuperHelper.geApi().getGameInfor();
        // An unknown type, a missing type and PlayerLevel x (the only "7" in role()) each stop
        // before the channel, so the game info object stays the one EnterGame set.
        for (String info : new String[] {role("Dance"), role(null), role("EnterGame").replace("\"7\"", "\"x\"")}) {
            MQHelper.JniCpInfo(info);
            settle();
            assertSame(info, kept, SuperHelper.geApi().getGameInfor());
        }
    }

    @Test
    public void rechargeAnswersOnlyWhenPaid() throws Exception {
        start();
        MQHelper.JniCpInfo(role("EnterGame"));
        String order = "{\"OrderID\":\"O1\",\"ProductID\":\"p1\",\"ProductName\":\"gems\",\"Price\":6,"
                + "\"ServerID\":3,\"ServerName\":\"S3\",\"RoleID\":\"r9\",\"PlayerName\":\"hero\",\"PlayerLevel\":7}";
        // Unpaid: the pay request is logged, but the game gets no answer, even on foreground.
        SuperHelper.setPaid(false);
        try {
            MQHelper.JniRecharge(order);
            MQHelper.JniForeground();
            settle();
            assertTrue(results("NativeRechargeEnd").isEmpty());
            List<String> log = channelLog();
            String pay = log.get(log.size() - 1);
            assertTrue(pay, pay.startsWith("pay: SupersdkPay{count=1, game_order_sn=O1, good_id=p1, good_name=gems, money=6.0"));
            // The role fields come from the earlier role event (r1), not from the order's RoleID
            // r9, and the OrderID doubles as the remark.
            assertTrue(pay, pay.contains("remark=O1, role_id=r1, role_name=hero, role_level=7, service_id=3, service_name=S3"));

            // Paid: the success answer is held back until foreground.
            SuperHelper.setPaid(true);
            MQHelper.JniRecharge(order);
            settle();
            assertTrue(results("NativeRechargeEnd").isEmpty());
            MQHelper.JniForeground();
            settle();
            assertEquals(Arrays.asList("{\"result\":\"success\",\"message\":\"\"}"), results("NativeRechargeEnd"));
        } finally {
            // The paid flag is static, so it is reset for the tests that follow.
            SuperHelper.setPaid(false);
        }
    }

    @Test
    public void exitShowsChannelDialogAndCancelKeepsGame() throws Exception {
        start();
        MQHelper.JniDestroy();
        settle();
        // JniDestroy shows the channel's exit confirmation instead of ending at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // 确定 would call System.exit: only 取消 is clicked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        // After cancel the activity keeps running and the game gets no NativeDestroy.
        assertFalse(a.isFinishing());
        assertTrue(results("NativeDestroy").isEmpty());
    }

    @Test
    public void lifecycleReachesChannel() throws Exception {
        start();
        // Cleared so the log holds only the calls below.
        ShadowLog.clear();
        controller.pause().stop().restart().resume().newIntent(new Intent()).destroy();
        // The activity runs start after restart and before resume, so activity_start appears
        // between activity_restart and activity_resume.
        assertEquals(Arrays.asList("activity_pause", "activity_stop", "activity_restart",
                "activity_start", "activity_resume", "activity_newIntent", "activity_destroy"), channelLog());
    }
}
