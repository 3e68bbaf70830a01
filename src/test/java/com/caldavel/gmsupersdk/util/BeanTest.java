/*
 * Robolectric tests of Bean. The first test fills the shadow telephony, Wi-Fi and secure settings,
 * then checks every field Bean reads and its JSON and map forms. It also checks that the stored
 * udid survives a changed Android id. The second test checks the channel fallback when the
 * QP_CHANNEL meta-data entry is removed.
 */
package com.caldavel.gmsupersdk.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device info a caller gets from Bean. */
@RunWith(RobolectricTestRunner.class)
public class BeanTest {
    /**
     * Robolectric builds a fresh application for each test, so one test's stored id and settings
     * do not carry into the next.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void beanCollectsDeviceInfo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setMacAddress("00:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wi);
        // Bean derives the udid from this value, so it must be set before Bean is built.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");

        Bean b = new Bean(app);
        assertEquals("860000000000001", b.IMEI);
        assertEquals("460001234567890", b.IMSI);
        assertEquals(Build.MODEL, b.mode);
        assertEquals(Build.VERSION.RELEASE, b.sdk);
        assertEquals("1.0.0", b.yxVerion);
        assertEquals("00:11:22:33:44:55", b.mac);
        assertEquals("qipa", b.channel_id);
        // Expected udid: the name-based version 3 UUID of the Android id's UTF-8 bytes, in its
        // 36-character text form.
        String udid = UUID.nameUUIDFromBytes("a1b2c3".getBytes("utf8")).toString();
        assertEquals(udid, b.udid);

        // toJsonString stores its second argument under the first as a plain string, not as nested
        // JSON, and adds a "stat" object.
        JSONObject j = new JSONObject(b.toJsonString("order", "{\"id\":7}"));
        assertEquals("{\"id\":7}", j.get("order"));
        JSONObject stat = j.getJSONObject("stat");
        assertEquals("860000000000001", stat.get("imei"));
        assertEquals("qipa", stat.get("cid"));
        assertEquals("4.0", stat.get("productVersion"));
        assertEquals("qipa_sdk", stat.get("product"));
        assertEquals(1, stat.get("operation"));
        assertFalse(stat.has("net_type"));

        // toMap() builds a new map keyed "productVersion". toMap(p) fills the caller's map in
        // place and returns the same map, using the key "version" and keeping p's own entries.
        HashMap<String, String> m = b.toMap();
        assertEquals("4.0", m.get("productVersion"));
        assertEquals("00:11:22:33:44:55", m.get("mac"));
        assertFalse(m.containsKey("version"));
        HashMap<String, String> p = new HashMap<>();
        p.put("uid", "42");
        assertSame(p, b.toMap(p));
        assertEquals("4.0", p.get("version"));
        assertEquals("42", p.get("uid"));
        assertFalse(p.containsKey("productVersion"));

        // 已保存的 id 在新的 Bean 上保持不变
        assertEquals(udid, app.getSharedPreferences("gank_device_id.xml", 0).getString("gank_device_id", null));
        // A new Android id must not change a later Bean's udid, because Bean reads the stored
        // value.
        Settings.Secure.putString(app.getContentResolver(), "android_id", "ffff");
        assertEquals(udid, new Bean(app).udid);
    }

    @Test
    public void channelDefaultsWithoutMetaData() {
        Settings.Secure.putString(app.getContentResolver(), "android_id", "a1b2c3");
        // Removing the meta-data entry makes Bean fall back to "default" as its channel id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("QP_CHANNEL");
        assertEquals("default", new Bean(app).channel_id);
    }
}
