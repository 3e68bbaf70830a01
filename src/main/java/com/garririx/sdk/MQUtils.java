/*
 * Bundles the helpers an Android cocos2d-x game SDK needs: device identifiers, config strings,
 * memory figures, crash-file discovery, dialogs and a loading spinner, reporting, and choosing
 * which native library to load at startup. Instance methods work through the MQActivity that IBase
 * holds when the object is built, while static methods take a Context. Text lookups fall back in a
 * fixed order: a file under the writable path, then a bundled asset, then a default value.
 * getLibFile or getLibFile2 fill the MQHelper flags that getExtStorage and the dump logging read,
 * so they run before those paths and logs are used.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.Stack;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MQUtils {

	/**
	 * Tag shared by the Android Log calls and the BuglyLog calls below.
	 */
	final public static String TAG = "MQLib";
	/**
	 * Sent as "Channel" in step reports, and sent as an empty string while it is still empty.
	 */
	public static String channel = "";
	/**
	 * Once set, this stays true: dumpD and dumpI turn it on for good as soon as MQHelper.logInfo
	 * equals "1". Only setDebugInfo can turn it back off.
	 */
	private static boolean debugEnabled = false;
	/**
	 * While this is non-null, destroy builds no further exit dialog, so repeated back presses
	 * cannot stack dialogs.
	 */
	AlertDialog.Builder dialogBuilder = null;
	/**
	 * loadEnd cancels this and clears it. It is volatile so that a dialog stored on the UI thread
	 * can be seen by loadEnd on any other thread.
	 */
	volatile LoadingDialog loadingDialog = null;
	MQActivity activity;
	private String packageName = null;
	
	/**
	 * IBase must already hold an activity when this runs, or getPackageName fails.
	 */
	public MQUtils() {
		activity = IBase.getInstance().getMQActivity();
		packageName = activity.getPackageName();
		dumpI("mPackageName: " + packageName);
	}
	
	/**
	 * Looks for an identifier in a fixed order: the Wi-Fi MAC with its colons removed (for example
	 * "A4:5E:60:11:22:33" gives "A45E60112233"), then the value Stack.getDeviceId returns, then
	 * "MANUFACTURER-MODEL". Each later source is tried only while the result is still empty.
	 */
	public String getDeviceUUid() {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String uuid = "";

		if (info != null) {
			String mac = info.getMacAddress();
			// Android 6 and later give every app the same placeholder address.
			if (mac != null && !mac.equals("02:00:00:00:00:00")) {
				mac = mac.replaceAll(":", "");
				uuid = mac;
			}
		}

		/**
		 * 如果取不到mac地址再取看是否能取到设备Id
		 */
		if (uuid.length() == 0) {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				uuid = Stack.getDeviceId(tm);
			}
		}

		/**
		 * 如还取不到则把设备品牌+型号 来作为唯一
		 */
		if (uuid.length() == 0) {
			uuid = Build.MANUFACTURER + "-" + Build.MODEL;
		}
		return uuid;
	}

	/**
	 * Returns the same persistent ID as the static getUid, which is unlike getDeviceUUid.
	 */
	public String getDeviceIMEI() {
		return getUid(activity);
	}
	
	/**
	 * Returns the trimmed IMEI when it looks real. Otherwise it reuses a random UUID kept in
	 * .garririx/uuid.txt on external storage, or creates one and saves it there. tempUUID is read
	 * before the decision, so one stored UUID is returned every time until a valid IMEI shows up.
	 */
	public String getDeviceIMEI2() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		String uuidFilePath = MQUtils.getExtStorage("") + "/.garririx/uuid.txt";
		StringBuilder bd = new StringBuilder();
		String tempUUID = getStringFromFileEx(activity, uuidFilePath, "", "");
		
		// 取IMEI
		if (tm != null) {
			String _imei = Stack.getDeviceId(tm);
			if (_imei != null)
				imei = _imei;
			
			if (!TextUtils.isEmpty(imei))
				imei = imei.trim();
		}
		
		// 清除IMEI重复
		for (int i = 0; i < imei.length(); i++) {
			if (bd.toString().indexOf(imei.charAt(i)) == -1) {
				bd.append(imei.charAt(i));
			}
		}
		
		// 如果IMEI无效
		if (bd.length() <= 2) {
			if (tempUUID.length() > 0) {
				imei = tempUUID;
			}
			else {
				imei = UUID.randomUUID().toString();
				// saveTxtFile does not create folders, so the parent folder has to exist before
				// the write.
				new File(uuidFilePath).getParentFile().mkdirs();
				saveTxtFile(uuidFilePath, imei);
			}
		} else {
			// 如果IMEI有效且UUID存在则删除UUID.txt文件
			if (!TextUtils.isEmpty(tempUUID)) {
				File uuidFile = new File(uuidFilePath);
				if (uuidFile.exists())
					uuidFile.delete();
			}
		}
		
		return imei;
	}

	/**
	 * Unlike getDeviceUUid, this keeps the colons and returns any address, placeholder included.
	 * The fixed string comes back only when there is no Wi-Fi manager, no connection info or no
	 * address.
	 */
	public String getDeviceMAC() {
		WifiManager wMan = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wMan == null) ? null : wMan.getConnectionInfo();

		if (info != null) {
			String phoneMAC = info.getMacAddress();
			if (phoneMAC != null) {
				return phoneMAC;
			}
		}
		return "AABBCCDDEEFF";
	}

	/**
	 * Shrinks the image at path and overwrites it with a JPEG at quality 90. The first decode
	 * reads only the size into opts, and the second decodes with a sample size of width / 512 in
	 * integer division. For example, 1500 pixels wide gives 2, and 400 wide gives 0, which is
	 * raised to 1.
	 */
	public void handerScaling(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

		int targetWidth = 512;
		int be = opts.outWidth / targetWidth;
		opts.inSampleSize = be;
		if (be < 1)
			opts.inSampleSize = 1;

		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);

		// The original file is deleted before the stream opens, so if the compress or write fails,
		// the source image is already gone.
		File picture = new File(path);
		if (picture.exists())
			picture.delete();
		try {
			FileOutputStream fos = new FileOutputStream(picture);
			bitmap.compress(CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the key is missing, when there is no meta-data, or when the lookup of the
	 * own package fails. Non-string values such as numbers come back through toString.
	 */
	public static String getMetaData(Context context, String table) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.containsKey(table)) {
				value = appInfo.metaData.get(table).toString();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	public String getPachageName() {
		return packageName;
	}

	// 获取Crash信息
	public void getCrashInfo(Map mapDump) {
		// 判断Crash文件
		// --> 读取Crash文件

		// --> 如有则设置参数

		String logPath = MQUtils.getMQLogFolder();
		File fileStorage = new File(logPath);
		if (fileStorage.exists()) {
			for (File file : fileStorage.listFiles()) {
				String fileName = file.getName();
				if (file.isFile() && fileName.endsWith("_")) {
					fileName = fileName.substring(0, fileName.length() - 1);
					String newPath = logPath + "/" + fileName;
					file.renameTo(new File(newPath));
					if (fileName.endsWith(".cpp")) {
						mapDump.put("CrashType", "cpp");
						mapDump.put("CrashDumpPath", newPath);
					} else if (fileName.endsWith(".java")) {
						mapDump.put("CrashType", "java");
						mapDump.put("CrashDumpPath", newPath);
					} else if (fileName.endsWith(".log")) {
						mapDump.put("CrashLogPath", newPath);
					}
				}
			}
		}
	}

	/**
	 * Adds CrashType and CrashDumpPath only when fileName exists directly under the writable path;
	 * the file is not renamed.
	 */
	public void getCrashInfo(Map mapDump, String _crashType, String fileName) {
		// 判断Crash文件
		// --> 读取Crash文件
		String crashPath = MQUtils.getWritablePath() + "/" + fileName;
		File fileDump = new File(crashPath);
		if (fileDump.exists()) {
			mapDump.put("CrashType", _crashType);
			mapDump.put("CrashDumpPath", fileDump.getPath());
		}
	}

	// 获取上次Crash内存信息
	public void getCrashMemory(Map mapDump) {
		// 判断Crash文件
		String crashPath = MQUtils.getWritablePath() + "/memory.dump";
		File fileDump = new File(crashPath);
		// 读取Crash文件 并放入字段
		if (fileDump.exists()) {
			try {
				FileInputStream fin = new FileInputStream(crashPath);
				byte[] buf = new byte[fin.available()];
				fin.read(buf);
				fin.close();
				JSONObject jsonObj = new JSONObject(new String(buf, "UTF-8"));
				mapDump.put("CrashTime", jsonObj.getString("CrashTime"));
				mapDump.put("MemoryTotal", jsonObj.getString("MemoryTotal"));
				mapDump.put("MemoryAvali", jsonObj.getString("MemoryAvali"));
				mapDump.put("MemoryUsed", jsonObj.getString("MemoryUsed"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the current memory figures, as formatted size strings, to writable/memory.dump so
	 * that getCrashMemory can report them on a later run. CrashTime is always "0" here. The old
	 * file is deleted first and then rewritten whole.
	 */
	public void crashMemoryInfo() {
		try {
			JSONObject jsonObj = new JSONObject();
			// 获取相关信息
			jsonObj.put("CrashTime", "0");
			jsonObj.put("MemoryTotal", getMemoryTotal());
			jsonObj.put("MemoryAvali", getMemoryAvail());
			jsonObj.put("MemoryUsed", getMemoryUsed());
			// 组织信息
			String crashPath = MQUtils.getWritablePath() + "/memory.dump";
			File fileDump = new File(crashPath);
			if (fileDump.exists() && fileDump.isFile())
				fileDump.delete();
			FileOutputStream fout = new FileOutputStream(fileDump);
			fout.write(jsonObj.toString().getBytes("UTF-8"));
			fout.flush();
			fout.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PackageInfo getPackageInfo() {
		return MQUtils.getPackageInfoEx(activity, packageName);
	}

	/**
	 * On NameNotFoundException this returns an empty PackageInfo instead of null, so callers can
	 * read fields without a null check.
	 */
	public static PackageInfo getPackageInfoEx(Context context, String _name) {
		PackageInfo info = null;
		PackageManager pm = context.getPackageManager();

		try {
			info = pm.getPackageInfo(_name, PackageManager.GET_CONFIGURATIONS);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			info = new PackageInfo();
		}
		return info;
	}

	/**
	 * The dialog cannot be cancelled, so the user has to press its single button to close it.
	 */
	public void showDialog(String title, String message) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new IgnoreClickListener(this)).create().show();
	}

	/**
	 * Empty or null text is ignored. The toast is posted to the UI thread, so this can be called
	 * from any thread.
	 */
	public void showMessage(String str) {
		if (TextUtils.isEmpty(str))
			return;
		IBase.getInstance().getMQActivity().runOnUiThread(new ToastTask(this, str));
	}

	/**
	 * A default-locale country of "TW" picks the traditional-Chinese strings, and every other
	 * country, or an empty one, picks the simplified set. Each string holds
	 * title|positive|negative and is split on "|". A forced exit skips the dialog and runs MQExit,
	 * NativeDestroy and finish, in that order.
	 */
	public void destroy(boolean bForce) {
		String strLang = Locale.getDefault().getCountry();
		String str = null;
		if ((TextUtils.isEmpty(strLang)) || (strLang.compareTo("TW") != 0))
			str = "要退出游戏？|休息一会|继续游戏";
		else
			str = "要退出遊戲？|確定|取消";
		final Activity act = IBase.getInstance().getMQActivity();
		if (bForce) {
			IBase.getInstance().MQExit();
			MQHelper.NativeDestroy();
			act.finish();
			return;
		}
		// The returned value is discarded.
		getMemoryAvail();
		if (dialogBuilder == null) {
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle(str.split("\\|")[0]);
			dialogBuilder.setCancelable(false);
			dialogBuilder.setPositiveButton(str.split("\\|")[1], new ExitClickListener(this, act));
			dialogBuilder.setNegativeButton(str.split("\\|")[2], new ResetClickListener(this));
			dialogBuilder.show();
		}
	}

	public synchronized void loadBegin(String str) {
		loadBegin(str, false);
	}

	/**
	 * Both overloads are synchronized with loadEnd. The dialog itself is shown on the UI thread
	 * through LoadingDialogTask, and nothing happens when IBase has no activity.
	 */
	public synchronized void loadBegin(String str, boolean bForce) {
		Activity act = IBase.getInstance().getMQActivity();
		if (act != null) {
			act.runOnUiThread(new LoadingDialogTask(this, str, act, bForce));
		}
	}

	/**
	 * Returns false when no dialog is tracked. Otherwise it cancels the dialog, clears the field
	 * so that a second call returns false, and returns true.
	 */
	public synchronized boolean loadEnd() {
		if (loadingDialog == null) {
			dumpD("load end: null");
			return false;
		}

		dumpD("load end:" + loadingDialog.getMessage());

		loadingDialog.cancel();
		loadingDialog = null;
		return true;
	}

	// 自动结束Loading
	public void loadAuto(long millis) {
		loadAutoEx(millis, "Loading...");
	}

	/**
	 * Shows a forced spinner and starts a separate thread that runs LoadTimeoutTask with millis.
	 */
	public void loadAutoEx(long millis, String str) {
		loadBegin(str, true);
		new Thread(new LoadTimeoutTask(this, millis)).start();
	}
	
	/**
	 * A Map is wrapped as it is. Any other object is turned into JSON from its public fields only,
	 * inherited public ones included. A field that cannot be read or put is skipped, while the
	 * rest are kept.
	 */
	public JSONObject classToJson(Object object) {
		if (object == null)
			return null;
		
		if (object instanceof Map)
			return new JSONObject((Map) object);
		
		JSONObject json = new JSONObject();
		for (Field field : object.getClass().getFields()) {
			try {
				json.put(field.getName(), field.get(object));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return json;
	}

	// 获取配置版本号
	public String getConfigVersion() {
		return getStringFromFile(activity, "/Download/version.txt", "version.txt", "0");
	}

	// 获取SVN版本号
	public String getSVNVersion() {
		return getStringFromFile(activity, "/Download/svn.txt", "svn.txt", "");
	}

	/**
	 * Reads the "resourceID" key from writable/UserData.txt with no asset fallback. It returns ""
	 * when the file or the key is missing.
	 */
	public static String getResourceID(Context context) {
		return getStringFromJsonFile(context, "/UserData.txt", "", "resourceID");
	}
	

	// 从Meta-data节点中获取参数
	public static String getConfig(Context context, String config) {
		String configValue = getMetaData(context, config);
		if (TextUtils.isEmpty(configValue)) {
			// 尝试从/Download/AConfig.json中获取配置
			configValue = getStringFromJsonFile(context, "/Download/AConfig.json", "AConfig.json", config);
		}

		return configValue;
	}
	
	// 从/Download/AConfig.json中获取配置
	public static String getConfig(Context context, String config, String defaultValue) {
		return getStringFromJsonFileEx(context, MQUtils.getWritablePath() + "/Download/AConfig.json", "AConfig.json", config, defaultValue);
	}

	// 从JSON格式中取某个字段
	public static String getStringFromJsonFile(Context context, String filePath, String fileName, String key) {
		String file = MQUtils.getWritablePath() + filePath;
		return getStringFromJsonFileEx(context, file, fileName, key);
	}
	public static String getStringFromJsonFileEx(Context context, String filePath, String fileName, String key) {
		return getStringFromJsonFileEx(context, filePath, fileName, key, "");
	}
	/**
	 * A missing file yields "{}", so the default comes back with no parse error. For example,
	 * {"GameID":" 12 "} with key GameID gives "12". Invalid JSON also keeps dVal. A null dVal
	 * becomes "", so the result is never null.
	 */
	public static String getStringFromJsonFileEx(Context context, String filePath, String fileName, String key, String dVal) {
		String jsonFileContext = getStringFromFileEx(context, filePath, fileName, "{}");
		
		try {
			JSONObject json = new JSONObject(jsonFileContext);
			if (json.has(key))
				dVal = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (dVal == null) dVal = "";
		return dVal.trim();
	}
	// 从JSON文本中取某个字段
	public static String getStringFromJsonString(String jsonContext, String key) {
		try {
			JSONObject json = new JSONObject(jsonContext);
			return getStringFromJsonObj(json, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	public static String getStringFromJsonObj(JSONObject json, String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// 输出日志
	public static void dumpD(String context) {
		if (!debugEnabled && MQHelper.logInfo.compareTo("1") == 0) {
			debugEnabled = true;
		}
		if (debugEnabled) {
			Log.d(TAG, context);
		}
	}

	public static void dumpI(String context) {
		if (!debugEnabled && MQHelper.logInfo.compareTo("1") == 0) {
			debugEnabled = true;
		}
		if (debugEnabled) {
			Log.i(TAG, context);
		}
	}
	// 错误输出日志
	public static void dumpE(String context) {
		Log.e(TAG, context);
	}

	/**
	 * Shows the "please wait" spinner before the request, and passes the request's outcome to
	 * orderCallback through LoadEndCallback, which also holds this instance.
	 */
	public void getSdkOrder(Context context, String productID, String orderType, Map orderInfo,
			final MQHttpCallback orderCallback) {
		loadBegin("请稍后...");
		SdkOrderHelper.requestOrder(context, productID, orderType, orderInfo, new LoadEndCallback(this, orderCallback));
	}

	/**
	 * Builds a string such as "NetworkType=wifi|NetworkStatus=true". Any non-Wi-Fi type is
	 * reported as "other", and when there is no active network the result is
	 * "NetworkType=unkown|NetworkStatus=false".
	 */
	public String getNetWorkInfo() {
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
		String value = "";
		if (networkinfo != null) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				value = "NetworkType=wifi";
			} else
				value = "NetworkType=other";

			if (networkinfo.isAvailable()) {
				value += "|NetworkStatus=true";
			} else
				value += "|NetworkStatus=false";
		} else {
			value = "NetworkType=unkown|NetworkStatus=false";
		}

		return value;
	}

	/**
	 * The base for every relative path in this class: config files, crash dumps and downloaded
	 * libraries.
	 */
	public static String getWritablePath() {
		return Cocos2dxHelper.getCocos2dxWritablePath();
	}

	/**
	 * Returns "1" when an asset named "debug" can be opened, and "0" on any failure. It gives the
	 * same result as getDebugModel, but through the bound activity.
	 */
	public String getConfigDebug2() {
		InputStream is = null;
		String strResult = "0";
		try {
			AssetManager am = activity.getAssets();
			is = am.open("debug");
			if (is != null) {
				strResult = "1";
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * Overwrites the file with ASCII bytes. The parent folder has to exist already, and errors are
	 * only printed.
	 */
	static public void saveTxtFile(String fullPath, String str) {
		try {
			FileOutputStream fout = new FileOutputStream(new File(fullPath));
			byte[] bytes = str.getBytes("ascii");
			fout.write(bytes);
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getDebugModel(Context context) {
		InputStream is = null;
		String strResult = "0";
		try {
			AssetManager am = context.getAssets();
			is = am.open("debug");
			if (is != null) {
				strResult = "1";
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strResult;
	}

	/**
	 * An empty file argument leaves the full path empty, which never exists, so only the asset is
	 * tried.
	 */
	static public String getStringFromFile(Context context, String file, String assetPath, String defaultValue) {
		String fullPath = "";
		if (!TextUtils.isEmpty(file))
			fullPath = getWritablePath() + file;

		return getStringFromFileEx(context, fullPath, assetPath, defaultValue);
	}

	/**
	 * Reads the whole stream with a single available() and read() and decodes it as ASCII.
	 * defaultValue survives only when neither the file nor the asset yields a stream, and a null
	 * default becomes "".
	 */
	static public String getStringFromFileEx(Context context, String strPath, String strAssetPath, String defaultValue) {
		try {
			File file = new File(strPath);
			InputStream is = null;
			if (file.exists()) {
				is = new FileInputStream(file);
			} else if (!TextUtils.isEmpty(strAssetPath)) {
				AssetManager am = context.getAssets();
				is = am.open(strAssetPath);
			}

			if (is != null) {
				byte[] bytes = new byte[is.available()];
				is.read(bytes);
				is.close();
				defaultValue = new String(bytes, "ascii");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (defaultValue == null)
			defaultValue = "";
		return defaultValue;
	}

	/**
	 * Reports low memory when the system flag is set or when available memory is below twice the
	 * system threshold, with both compared in whole KB. For example, a 200 MB threshold gives a
	 * 400 MB limit, and 350 MB available counts as low. The method also answers true if any step
	 * throws.
	 */
	public boolean isLowMemory() {
		boolean bResult = true;
		try {
			// The returned value is discarded.
			getMemoryUsed();
			MemoryInfo mi = new MemoryInfo();
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(mi);
			// android的Low值
			bResult = mi.lowMemory;

			// 如果当前可用内存小于Low值的两倍也认为是Low值
			Double fLowLimit = ((double) (getMemoryLowValueEx() / 1024 * 2));
			Double fAvail = ((double) (getMemoryAvailEx() / 1024));
			if (fAvail.compareTo(fLowLimit) < 0)
				bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	// Low值
	public String getMemoryLowValue() {
		// 获取使用信息
		String str = Formatter.formatFileSize(activity.getApplicationContext(), getMemoryLowValueEx());
		if (str == null)
			str = "";
		return str;
	}

	/**
	 * The threshold in bytes at which the system treats memory as low. It is 0 when getMemoryInfo
	 * could not query the service.
	 */
	public long getMemoryLowValueEx() {
		MemoryInfo mi = getMemoryInfo();
		return mi.threshold;
	}

	// 剩余内存
	public String getMemoryAvail() {
		String str = "";
		// 获取剩余内存
		try {
			str = Formatter.formatFileSize(activity.getApplicationContext(), getMemoryAvailEx());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (str == null)
			str = "";
		return str;
	}

	public long getMemoryAvailEx() {
		MemoryInfo mi = getMemoryInfo();
		return mi.availMem;
	}

	/**
	 * On failure, the returned MemoryInfo keeps its default zero fields instead of being null.
	 */
	public MemoryInfo getMemoryInfo() {
		MemoryInfo mi = new MemoryInfo();
		try {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(mi);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mi;
	}

	// 已用内存
	public int getMemoryUsedEx() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		for (Iterator<RunningAppProcessInfo> iterator = procList.iterator(); iterator.hasNext();) {
			RunningAppProcessInfo info = iterator.next();
			if (android.os.Process.myPid() == info.pid) {
				final android.os.Debug.MemoryInfo[] memInfo = activityManager
						.getProcessMemoryInfo(new int[] { info.pid });
				return memInfo[0].getTotalPss();
			}
		}

		return 0;
	}

	// 已用内存总和
	public long getMemoryUsedTotal() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		long usedTotal = 0;
		for (Iterator<RunningAppProcessInfo> iterator = procList.iterator(); iterator.hasNext();) {
			RunningAppProcessInfo info = iterator.next();
			final android.os.Debug.MemoryInfo[] memInfo = activityManager.getProcessMemoryInfo(new int[] { info.pid });
			usedTotal += memInfo[0].getTotalPss();
		}

		return usedTotal;
	}

	// 已用内存
	public String getMemoryUsed() {
		// 获取使用信息
		String str = Formatter.formatFileSize(activity.getApplicationContext(), getMemoryUsedEx() * 1024);
		if (str == null)
			str = "";
		return str;
	}

	public String getMemoryTotal() {
		long totalMemory = getMemoryTotalEx();
		return Formatter.formatFileSize(activity.getApplicationContext(), totalMemory * 1024);
	}

	/**
	 * Parses the first line of /proc/meminfo, for example "MemTotal:  3882712 kB". The text
	 * between ':' and the first 'k' is "3882712", and that becomes the result in KB. A number that
	 * cannot be parsed yields 0.
	 */
	public long getMemoryTotalEx() {
		String memInfo = "/proc/meminfo";// 系统内存信息文件
		String firstLine;

		BufferedReader localBufferedReader = null;
		try {
			localBufferedReader = new BufferedReader(new FileReader(memInfo), 8);
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			if (firstLine != null)
				memInfo = firstLine;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (localBufferedReader != null) {
				try {
					localBufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// beginIndex

		int begIndex = memInfo.indexOf(':');
		// endIndex
		int endIndex = memInfo.indexOf('k');
		memInfo = memInfo.substring(begIndex + 1, endIndex).trim();
		long totalMemory = 0;
		try {
			totalMemory = Long.parseLong(memInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return totalMemory;
	}

	/**
	 * The target is deleted before the source is checked, so a missing source still removes an
	 * existing target. Copying goes through a 1444-byte buffer, and failures are only logged.
	 */
	static public void copyFile(String oldPath, String newPath) {
		try {
			File oldFile = new File(oldPath);
			File newFile = new File(newPath);
			if (newFile.exists())
				newFile.delete();

			if (oldFile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int length;
				while ((length = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, length);
				}
				inStream.close();
				fs.close();
			} else {
				dumpE("文件不存在: " + oldPath);
			}
		} catch (Exception e) {
			dumpE("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	/**
	 * For every installed package that does not have FLAG_SYSTEM set, asks ActivityManager to kill
	 * its background processes and logs the package name through dumpD.
	 */
	public void killProcesses() {
		PackageManager pm = activity.getPackageManager();

		List<PackageInfo> installedApp = pm.getInstalledPackages(0);

		for (PackageInfo appInfo : installedApp) {
			// Filter system application.
			if ((appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
				continue;

			dumpD(appInfo.packageName);
			ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(appInfo.packageName);
		}
	}

	public static void deleteFiles(String filePath) {
		File file = new File(filePath);
		deleteFilesEx(file);
	}

	/**
	 * Deletes depth-first, because a directory is removed only after its children. A path that
	 * does not exist is neither file nor directory and is left alone.
	 */
	public static void deleteFilesEx(File file) {

		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				deleteFilesEx(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * Returns MQLog/<uid>.txt and creates it empty if it is missing, so callers can append to it
	 * right away.
	 */
	public static String getMQLogPath(Context context) {
		String logPath = MQUtils.getMQLogFolder();
		logPath = logPath + "/" + MQUtils.getUid(context) + ".txt";
		File file = new File(logPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logPath;
	}

	/**
	 * When external storage is not mounted, getExtStorage returns "", so this becomes "/MQLog".
	 */
	public static String getMQLogFolder() {
		String logPath = MQUtils.getExtStorage("");
		logPath = logPath + "/MQLog";
		File file = new File(logPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return logPath;
	}

	/**
	 * Returns a path only when external storage is mounted, and "" for every other state. An empty
	 * str gives the storage root, so no MQHelper flag is read. This is why the getLibFile methods
	 * can call it before they set those flags. A non-empty str goes under a hidden folder picked
	 * first by debugModel, then testServer, then the default.
	 */
	public static String getExtStorage(String str) {
		String fullPath = "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_REMOVED)) {

		} else if (state.equals(Environment.MEDIA_SHARED)) {

		} else if (state.equals(Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			if (dir != null) {
				fullPath = dir.getPath();
				if (!TextUtils.isEmpty(str)) {
					if (MQHelper.debugModel.compareTo("1") == 0)
						fullPath += "/.garririxD/" + str;
					else if (MQHelper.testServer.compareTo("1") == 0)
						fullPath += "/.garririxT/" + str;
					else
						fullPath += "/.garririx/" + str;
				}

				// Collapses a run of exactly four slashes into two. Other runs of slashes are left
				// as they are.
				fullPath = fullPath.replace("////", "//");

				// Makes sure the folder exists, so callers can create files in it directly.
				File fullDir = new File(fullPath);
				if (!fullDir.exists()) {
					fullDir.mkdirs();
				}
			}
		}

		return fullPath;
	}

	/**
	 * Runs only on API 19 or later. The context must really be an Activity, because it is cast to
	 * one.
	 */
	public static void hideSystemUI(Context pActivity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && pActivity != null) {
			((Activity) pActivity).getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * dumpD and dumpI turn logging back on whenever MQHelper.logInfo equals "1".
	 */
	public static void setDebugInfo(boolean _debugEnabled) {
		debugEnabled = _debugEnabled;
	}

	/**
	 * Reads the file only when it exists and can be both read and written. It decodes the contents
	 * as ASCII and returns "" in every other case, never null.
	 */
	public static String readFile(String path) {
		String result = null;
		File file = new File(path);
		if (file.exists() && file.canRead() && file.canWrite()) {
			try {
				InputStream is = new FileInputStream(file);
				byte[] buff = new byte[is.available()];
				is.read(buff);
				is.close();
				result = new String(buff, "ascii");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(result))
			result = "";
		return result;
	}

	/**
	 * Creates the file if it is missing and overwrites it in GBK. The parent folder has to exist
	 * already.
	 */
	public static void writeFile(String path, String str) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}

			if (file.canWrite()) {
				OutputStreamWriter o = new OutputStreamWriter(new FileOutputStream(file), "gbk");
				BufferedWriter bw = new BufferedWriter(o);
				bw.write(str);
				bw.flush();
				bw.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps one 32-character ID in two places: a system setting under a fixed key, used only with
	 * WRITE_SETTINGS, and the hidden file .mquid on external storage. The setting takes priority
	 * and is copied to the file when they differ. Otherwise the file's value is used, and a new
	 * one is made when that value is missing or not exactly 32 characters. A random UUID without
	 * its four dashes has 32 characters.
	 */
	public static synchronized String getUid(Context context) {
		boolean isWriteSettings = context.checkCallingOrSelfPermission(
				"android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
		String uidFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mquid";
		String uuid = "";
		if (isWriteSettings) {
			uuid = Stack.systemGetString(context.getContentResolver(), "ab0323fccfd87e0");
		}
		if (!TextUtils.isEmpty(uuid)) {
			if (readFile(uidFile).compareTo(uuid) != 0)
				writeFile(uidFile, uuid);
			return uuid;
		} else {
			// get from file
			uuid = readFile(uidFile);
			if (TextUtils.isEmpty(uuid) || uuid.length() != 32) {
				uuid = UUID.randomUUID().toString().replace("-", "");
				writeFile(uidFile, uuid);
			}

			if (isWriteSettings) {
				try {
					Settings.System.putString(context.getContentResolver(), "ab0323fccfd87e0", uuid);
				} catch (Exception e) {
					// Writing the setting can fail even with the permission declared, so the
					// failure is only logged and the ID from the file is still returned.
					dumpD(e.getMessage());
				}
			}
			return uuid;
		}

	}

	/**
	 * Always writes extInfo to BuglyLog. A remote report is built only when the GameID config is
	 * not "0", and the upload goes out through postData as type "report".
	 */
	public static void postError(Context context, String extInfo) {
		BuglyLog.w(TAG, extInfo);

		final String gameID = MQUtils.getConfig(context, "GameID");
		if (gameID.compareTo("0") != 0) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("DeviceIDentifier", MQUtils.getUid(context));
				jsonObj.put("Version", MQUtils.getConfig(context, "Version"));
				jsonObj.put("ExtInfo", extInfo);
				jsonObj.put("GameID", gameID);
				jsonObj.put("Manufacturer", Build.MANUFACTURER);
				jsonObj.put("Model", Build.MODEL);
				BuglyLog.i(TAG, jsonObj.toString());
				dumpD(jsonObj.toString());
				MQUtils.postData(context, gameID, "http://crash.sdk-report.example/api/report.ashx", jsonObj.toString(), "report");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports a startup step with device, version, channel and a local timestamp appended to
	 * extInfo. Nothing is sent when GameID is "0".
	 */
	public static void postStepInfo(int stepID, int subStepID, String extInfo) {
		final Activity activity = IBase.getInstance().getMQActivity();
		final String gameID = MQUtils.getConfig(activity, "GameID");
		
		if(gameID.compareTo("0") != 0) {
			
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(extInfo + " ");
			
			Calendar rightNow = Calendar.getInstance();
			stringBuilder.append(rightNow.get(Calendar.YEAR));
			stringBuilder.append(":");
			// Calendar months start at 0, so 1 is added. The parts are not zero-padded, so minute
			// 5 appears as "5".
			stringBuilder.append(rightNow.get(Calendar.MONTH) + 1);
			stringBuilder.append(":");
			stringBuilder.append(rightNow.get(Calendar.DAY_OF_MONTH));
			stringBuilder.append(" ");
			stringBuilder.append(rightNow.get(Calendar.HOUR_OF_DAY));
			stringBuilder.append(":");
			stringBuilder.append(rightNow.get(Calendar.MINUTE));
			stringBuilder.append(":");
			stringBuilder.append(rightNow.get(Calendar.SECOND));
			stringBuilder.append(":");
			stringBuilder.append(rightNow.get(Calendar.MILLISECOND));
			
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("DeviceIDentifier", MQUtils.getUid(activity));
				jsonObj.put("Version", MQUtils.getConfig(activity, "Version"));
				jsonObj.put("Step", String.valueOf(stepID));
				jsonObj.put("SubStep", String.valueOf(subStepID));
				jsonObj.put("ExtInfo", stringBuilder.toString());
				jsonObj.put("GameID", gameID);
				jsonObj.put("Manufacturer", Build.MANUFACTURER);
				jsonObj.put("Model", Build.MODEL);
				jsonObj.put("Channel", TextUtils.isEmpty(channel) ? "" : channel);
				BuglyLog.i(TAG, jsonObj.toString());
				dumpD(jsonObj.toString());
				MQUtils.postData(
						activity, 
						gameID, 
						"http://crash.sdk-report.example/api/stepnew.ashx", 
						jsonObj.toString(), 
						"step");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends nothing itself. It broadcasts the payload with Url, Log, GameID and Type extras to the
	 * receiver for this action, which does the upload.
	 */
	public static void postData(Context context, String gameID, String url, String log, String postType) {
		Intent intent = new Intent();
		intent.setAction("com.garririx.sdk.MQCrashService.Crash");
		intent.putExtra("Url", url);
		intent.putExtra("Log", log);
		intent.putExtra("GameID", gameID);
		intent.putExtra("Type", postType);
		context.sendBroadcast(intent);
	}

	/**
	 * First loads the .mqcfg flags from the storage root; this key is "Debug", while getLibFile2
	 * uses "LogInfo". Then it picks the library: writable/Download/<Version>.so is copied once
	 * into the app data folder and that copy is loaded. If the download is gone, the stale copy is
	 * deleted and the bundled cocos2dlua library is loaded. If the package lookup fails, no
	 * library is loaded.
	 */
	public static void getLibFile(Context context, String strLibName) {
		Log.d(TAG, "lib beg");

		// 获取测试服标记
		MQHelper.testServer = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "TestServer");
		MQHelper.statusInfo = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "StatusInfo");
		// debugModel
		MQHelper.debugModel = getDebugModel(context);
		// logInfo
		MQHelper.logInfo = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "Debug");
		
		try {
			String async_version_name = MQUtils.getConfig(context, "Version");
			String config_file_path_game = Cocos2dxHelper.getCocos2dxWritablePath() + "/Download/" + async_version_name + ".so";
			String config_file_path_bak = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir;
			config_file_path_bak = config_file_path_bak + "/" + async_version_name + ".so";

			// 根据版本号做备份
			File fileGame = new File(config_file_path_game);
			File fileBak = new File(config_file_path_bak);
			if (fileGame.exists() && !fileBak.exists())
				MQUtils.copyFile(config_file_path_game, config_file_path_bak);
			if (!fileGame.exists() && fileBak.exists())
				MQUtils.deleteFiles(config_file_path_bak);

			// exists() is checked again here, so a copy made just above is loaded in the same
			// call.
			if (fileGame.exists() && fileBak.exists()) {
				MQUtils.dumpD("load lib: " + config_file_path_bak);
				System.load(config_file_path_bak);
			} else {
				MQUtils.dumpD("load lib: default");
				System.loadLibrary("cocos2dlua");
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "lib end");
	}

	/**
	 * Ties the downloaded game.so to the installed version code kept in writable/VersionCode.txt.
	 * A mismatch wipes the download and the data-folder copy and records the new code. The
	 * download is copied again only when resId.txt is missing or holds a different resourceID than
	 * UserData.txt.
	 */
	public static void getLibFile2(Context context, String _pkgName) {
		// 获取测试服标记
		MQHelper.testServer = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "TestServer");
		MQHelper.statusInfo = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "StatusInfo");
		// debugModel
		MQHelper.debugModel = getDebugModel(context);
		// logInfo
		MQHelper.logInfo = MQUtils.getStringFromJsonFileEx(context, MQUtils.getExtStorage("") + "/.mqcfg", "", "LogInfo");

		/**
		 * 获取Lib路径
		 */
		String config_game_lib = Cocos2dxHelper.getCocos2dxWritablePath() + "/Download/game.so";
		String config_version_info = Cocos2dxHelper.getCocos2dxWritablePath() + "/VersionCode.txt";
		String config_version_code = "";
		int oldVersionCode = -1;
		int curVersionCode = 0;
		String config_copy_lib = "";
		String config_resId_info = "";
		try {
			config_resId_info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir;
			config_resId_info = config_resId_info + "/resId.txt";
			config_copy_lib = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).dataDir;
			config_copy_lib = config_copy_lib + "/game.so";
			curVersionCode = context.getPackageManager().getPackageInfo(_pkgName, PackageManager.GET_CONFIGURATIONS).versionCode;
			File version_info = new File(config_version_info);
			if (version_info.exists()) {
				FileInputStream fin = new FileInputStream(config_version_info);
				byte[] buf = new byte[fin.available()];
				fin.read(buf);
				fin.close();
				config_version_code = new String(buf, "ascii");
				// Content that is not numeric throws here and leaves oldVersionCode at -1. That
				// forces a mismatch, so the libraries are wiped.
				oldVersionCode = Integer.valueOf(config_version_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		MQUtils.dumpD("curCode=" + curVersionCode + " oldCode=" + oldVersionCode);
		// 如果版本号不一致则清空Game.so历史文件 重新拷贝
		if (curVersionCode != oldVersionCode) {
			MQUtils.deleteFiles(config_game_lib);
			MQUtils.deleteFiles(config_copy_lib);
			MQUtils.saveTxtFile(config_version_info, String.valueOf(curVersionCode));
		}

		File lib_file = new File(config_game_lib);
		File lib_resId_info = new File(config_resId_info);
		// When no downloaded game.so exists, an existing data-folder copy is kept and still loaded
		// below.
		if (lib_file.exists() && lib_file.isFile()) {
			/**
			 * 将下载目录中的game.so拷贝到应用数据目录中
			 */
			String newResourceId = MQUtils.getResourceID(context);
			String oldResourceId = MQUtils.getStringFromFileEx(context, config_resId_info, "", "-1");
			// resId.txt has to exist as well, because its default "-1" could otherwise match a
			// resourceID of "-1" and skip a needed copy.
			if (lib_resId_info.exists() && newResourceId.compareTo(oldResourceId) == 0) {
				MQUtils.dumpD("not need copy");
			} else {
				MQUtils.copyFile(config_game_lib, config_copy_lib);
				MQUtils.saveTxtFile(config_resId_info, newResourceId);
				MQUtils.dumpD("lib copy end: " + config_copy_lib);
			}

		}

		/**
		 * 加载so库
		 */
		if (!TextUtils.isEmpty(config_copy_lib) && (new File(config_copy_lib)).exists()) {
			MQUtils.dumpD("load lib: " + config_copy_lib);
			System.load(config_copy_lib);
		} else {
			// Deleting resId.txt makes sure the next run copies again instead of trusting a marker
			// that no longer has a library behind it.
			if (lib_resId_info.exists())
				lib_resId_info.delete();

			MQUtils.dumpD("load lib: default");
			System.loadLibrary("cocos2dlua");
		}
	}
}
