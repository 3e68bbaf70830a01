/*
 * Gathers device and app identifiers from Android system services, build constants and the package
 * manager into public fields, then serializes them as JSON, a query-style string or a string map.
 * The constructor fills every field except netType, which stays null until a caller sets it. Each
 * lookup swallows its own failure and falls back to a placeholder such as "unknown" or "default".
 * getUDID persists its result in private shared preferences, so the id stays the same across
 * instances and launches.
 */
package com.caldavel.gmsupersdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.Stack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class Bean {
	public int operation = 1;
	
	/**
	 * Field initializers run before this body, so operation, product, productVersion and the
	 * preference keys are already set when getUDID runs, and udid is still null, which makes
	 * getUDID do its full lookup.
	 */
	public Bean(Context context) {
		IMEI = getImei(context);
		IMSI = getImsi(context);
		mode = getMode();
		sdk = getSdk();
		yxVerion = getYxVersion(context);
		mac = getLocalMacAddress(context);
		channel_id = getChannelId(context);
		udid = getUDID(context);
	}

	public String IMEI;
	public String IMSI;
	public String netType;
	public String mode;
	public String sdk;
	public String yxVerion;
	public String mac;
	public String channel_id;
	public String udid;
	public String product = "qipa_sdk";
	
	public String getProductVersion() {
		return productVersion;
	}

	public String productVersion = "4.0";
	public int resourceId;
	/**
	 * Preference key and file name under which getUDID stores the generated id; changing either
	 * makes existing installs produce a new id.
	 */
	protected final String PREFS_DEVICE_ID = "gank_device_id";
	protected final String PREFS_FILE = "gank_device_id.xml";

	/**
	 * Any exception thrown while reading the device id is dropped, and a null or empty result
	 * becomes "unknown", so callers never see null.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = Stack
					.getDeviceId(telephonyManager);
		} catch (Exception ex) {
		}
		if ((imei == null) || (imei.length() == 0)) {
			imei = "unknown";
		}
		return imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception ex) {
		}
		if ((imsi == null) || (imsi.length() == 0)) {
			imsi = "unknown";
		}
		return imsi;
	}

	public static String getMode() {
		return Build.MODEL;
	}

	public static String getSdk() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Reads versionName of the host app; a missing package, a null name or an empty name all yield
	 * "unknown".
	 */
	public static String getYxVersion(Context mContext) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			String versionName = pi.versionName;
			if ((versionName == null) || (versionName.length() <= 0)) {
				return "unknown";
			}
			return versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "unknown";
	}

	/**
	 * Returns 0 when the package lookup fails, so 0 cannot be told apart from a real version code
	 * of 0.
	 */
	public static int getYxVersionCode(Context mContext) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			return pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			return info.getMacAddress();
		} catch (Exception e) {
		}
		return "unkown";

	}

	
	public static String getChannelId(Context context) {
		String channelId = getCustomMetaDataValue(context,
				"QP_CHANNEL");
		if ((channelId == null) || (channelId.length() == 0)) {
			channelId = "default";
		}
		return channelId;
	}

	/**
	 * If the meta-data bundle lacks the key, obj is null and toString throws; the catch turns that
	 * into "default", as does a missing bundle.
	 */
	private static String getCustomMetaDataValue(Context mContext, String name) {
		try {
			PackageManager packageManager = mContext.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
				Object obj = applicationInfo.metaData.get(name);
				return obj.toString();
			}
		} catch (Exception e) {
		}
		return "default";
	}
	
	/**
	 * The second value is stored as a JSON string, not parsed: key "data" with {"a":1} gives
	 * {"stat":{...},"data":"{\"a\":1}"}. org.json drops a key whose value is null, so net_type is
	 * absent while netType is null.
	 */
	public String toJsonString(String key,String json){
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject stat = new JSONObject();
			stat.put("imei", this.IMEI);
			stat.put("imsi", this.IMSI);
			stat.put("net_type", this.netType);
			stat.put("mode", this.mode);
			stat.put("sdk", this.sdk);
			stat.put("productVersion", this.productVersion);
			stat.put("mac", this.mac);
			stat.put("cid", this.channel_id);
			stat.put("product", this.product);
			stat.put("operation",this.operation);
			stat.put("resourceId", this.resourceId);
			jsonObject.put("stat", stat);
			jsonObject.put(key, json);
			return jsonObject.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same fields as the "stat" object above, without a wrapper; returns null if building the JSON
	 * throws.
	 */
	public String toJsonString() {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", this.IMEI);
			json.put("imsi", this.IMSI);
			json.put("net_type", this.netType);
			json.put("mode", this.mode);
			json.put("sdk", this.sdk);
			json.put("productVersion", this.productVersion);
			json.put("mac", this.mac);
			json.put("cid", this.channel_id);
			json.put("product", this.product);
			json.put("operation",this.operation);
			json.put("resourceId", this.resourceId);
			return json.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Joins the fields as key=value pairs separated by "&"; the names here differ from the JSON
	 * keys (system_version for sdk, sdk_version for productVersion).
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mode=").append(this.mode).append("&").append("imei=")
				.append(this.IMEI).append("&").append("net_type=")
				.append(this.netType).append("&").append("system_version=")
				.append(this.sdk).append("&").append("sdk_version=")
				.append(this.productVersion).append("&").append("mac=")
				.append(this.mac);
		return sb.toString();
	}

	/**
	 * HashMap keeps null values, so net_type maps to null rather than being left out; imsi, cid
	 * and resourceId are not included.
	 */
	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<>();
		map.put("imei", this.IMEI);
		map.put("net_type", this.netType);
		map.put("mode", this.mode);
		map.put("sdk", this.sdk);
		map.put("productVersion", String.valueOf(this.productVersion));
		map.put("mac", this.mac);
		map.put("product", this.product);
		map.put("operation",String.valueOf(this.operation));
		return map;
	}
	
	/**
	 * Writes into the caller's map and returns that same map, overwriting any entries with these
	 * keys; the version goes under "version" here, not "productVersion".
	 */
	public HashMap<String, String> toMap(HashMap<String,String> param) {
		param.put("imei", this.IMEI);
		param.put("net_type", this.netType);
		param.put("mode", this.mode);
		param.put("sdk", this.sdk);
		param.put("version", String.valueOf(this.productVersion));
		param.put("mac", this.mac);
		param.put("product", this.product);
		param.put("operation", String.valueOf(this.operation));
		return param;
	}

	/**
	 * Synchronized so concurrent callers on one instance cannot both generate and store different
	 * ids. Order: cached field, then stored preference, then a derived id.
	 */
	public synchronized String getUDID(Context context) {
		if (this.udid == null) {
			SharedPreferences prefs = context
					.getApplicationContext()
					.getSharedPreferences(this.PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(this.PREFS_DEVICE_ID, null);
			if (id != null) {
				this.udid = id;
			} else {
				String androidId = Stack.secureGetString(context
						.getContentResolver(), "android_id");
				try {
					// Fall back to the device id when ANDROID_ID is missing or has this fixed value
					if (androidId == null || "9774d56d682e549c".equals(androidId)) {
						TelephonyManager telephonyManager = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						String deviceId = Stack
								.getDeviceId(telephonyManager);
						// nameUUIDFromBytes is deterministic, so the same device id always maps to
						// the same UUID; only the random branch differs each time it runs.
						if (deviceId != null && deviceId.length() > 0)
							this.udid = UUID.nameUUIDFromBytes(
									deviceId.getBytes("utf8")).toString();
						else
							this.udid = UUID.randomUUID().toString();
					} else {
						this.udid = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8")).toString();
					}

					// commit writes synchronously, so the next instance's prefs lookup finds the
					// id instead of deriving it again.
					prefs.edit().putString(this.PREFS_DEVICE_ID,
							this.udid).commit();
				} catch (UnsupportedEncodingException e) {
					// "utf8" is a charset name the platform accepts, so this wrap only turns the
					// checked exception into an unchecked one.
					throw new RuntimeException(e);
				}
			}
		}
		return this.udid;
	}

}
