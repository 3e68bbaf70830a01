/*
 * Bridge between the native game code and the Java SDK layer. The constructor gathers device,
 * package and config facts into one key=value string for the native side and creates the shared
 * static handler. Most static Jni* methods only post a message code and payload to that handler,
 * so the work runs on the handler's looper thread rather than the caller's. The instance *End
 * methods go the other way, caching results in the handler or posting a callback message to it. An
 * instance must be constructed before any method that touches the handler.
 */
package com.garririx.sdk;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native API 集中类
 * 
 */
public class MQHelper {
	/**
	 * Shared by every static method; it stays null until an instance is constructed, and each new
	 * instance replaces it.
	 */
	static MQHandler handler;
	private MQActivity activity;
	private MQUtils utils;
	
	/**
	 * Message codes for requests posted to the handler; callback codes start at 100 and
	 * device-info codes at 200.
	 */
	public static final int MSG_ONENTER                      = 1;
	public static final int MSG_ONEXIT                       = 2;
	public static final int MSG_CPINFO                       = 3;
	public static final int MSG_CHECKUPDATE                  = 6;
	public static final int MSG_SDKMODULEOPT                 = 7;
	public static final int MSG_LOGIN                        = 8;
	public static final int MSG_LOGOUT                       = 9;
	public static final int MSG_DESTROY                      = 10;
	public static final int MSG_RECHARGEBEGIN                = 11;
	public static final int MSG_RECHARGE                     = 12;
	public static final int MSG_RECHARGEEND                  = 13;
	public static final int MSG_OPENURL                      = 15;
	public static final int MSG_OPENWEBVIEW                  = 16;
	public static final int MSG_BACKGROUND                   = 17;
	public static final int MSG_FOREGROUND                   = 18;
	public static final int MSG_SHARE                        = 19;
	public static final int MSG_SCALING                      = 20;
	public static final int MSG_REBOOT                       = 21;
	public static final int MSG_CLOSEWEBVIEW                 = 22;
	public static final int MSG_SENDERROR                    = 23;
	public static final int MSG_MEMORYCHECK                  = 24;
	public static final int MSG_HIDESYSTEMUI                 = 25;
	public static final int MSG_STEPINFO                     = 26;
	public static final int MSG_INVOKE                       = 27;
	
	// Message for callback
	public static final int MSG_CALLBACK_LOGIN               = 100;
	public static final int MSG_CALLBACK_LOGOUT              = 101;
	public static final int MSG_CALLBACK_SHARE               = 102;
	public static final int MSG_CALLBACK_RECHARGE            = 103;
	
	public static final int MSG_CALLBACK_DESTROY             = 104;
	public static final int MSG_CALLBACK_INVOKE              = 105;
	
	
	public static final int MSG_BATTERYCHANGED               = 200;// 电池信息变化
	public static final int MSG_MEMORYINFO                   = 201;
	
	/**
	 * These flag strings default to "0"; nothing in this class assigns them.
	 */
	public static String debugModel                          = "0";
	public static String logInfo                             = "0";
	public static String statusInfo                          = "0";
	public static String testServer                          = "0";
	
	public String partnerId;
	
	/**
	 * Reads activity and utils from the base singleton, so those must already exist; it then sends
	 * one config string to native and, for partner "1001", also the extended partner id.
	 */
	public MQHelper(String libName){
		this.activity = IBase.getInstance().getMQActivity();
		this.utils = IBase.getInstance().getMQUtils();
		
		// 创建handler
		handler = new MQHandler(libName);
		
		// 生成配置字符串（key|value）
		StringBuffer sbConfig = new StringBuffer();
		
		partnerId = MQUtils.getConfig(activity,"PartnerID");
		// HashMap iteration order is unspecified, so the order of pairs in the joined string is
		// not fixed.
		Map<String,String> configMap = new HashMap<String,String>();
		configMap.put("Product"          , android.os.Build.MANUFACTURER);
		configMap.put("Model"            , android.os.Build.MODEL);
		configMap.put("OSType"           , android.os.Build.DEVICE);
		configMap.put("OSVersion"        , android.os.Build.VERSION.RELEASE);
		configMap.put("DeviceMAC"        , utils.getDeviceMAC());
		// DeviceUUID carries the same IMEI value as DeviceIMEI.
		configMap.put("DeviceUUID"       , utils.getDeviceIMEI());
		configMap.put("PartnerID"    	 , partnerId);
		configMap.put("PackageName"      , utils.getPachageName());
		configMap.put("DeviceIMEI"   	 , utils.getDeviceIMEI());
		configMap.put("AssetsVersion"	 , utils.getConfigVersion());
		configMap.put("ClientVersion"	 , utils.getPackageInfo().versionName);
		configMap.put("MQPath"        	 , MQUtils.getExtStorage(""));
		configMap.put("MQLogPath"   	 , MQUtils.getMQLogPath(activity));
		configMap.put("ObbPatch", ObbHelper.getInstance(activity).getPatchPath());
		configMap.put("ObbMain", ObbHelper.getInstance(activity).getMainPath());
		
		configMap.put("PackageCode"    , activity.getPackageCodePath());
		configMap.put("PackageResource", activity.getPackageResourcePath());
		configMap.put("Version"   	 , MQUtils.getConfig(activity,"Version"));
		configMap.put("KeyBack"   	 , MQUtils.getConfig(activity,"KeyBack"));
		
		String availInfo = utils.getMemoryAvail();
		
		// Memory is reduced to a plain MB number: any GB reading becomes "1000", "512 MB" becomes
		// "512", and text with neither unit becomes "0".
		if (availInfo.indexOf("GB") != -1)			// GB
			configMap.put("MemoryAvail", "1000");
		else if (availInfo.indexOf("MB") != -1)		// MB
			configMap.put("MemoryAvail", availInfo.replace(" ", "").replace("MB", "").trim());
		else
			configMap.put("MemoryAvail", "0");
		
		// contact by key=value|key=value
		for (String key:configMap.keySet()) {
			// The separator goes before every pair except the first, so A=1 then B=2 yield
			// "A=1|B=2" with no trailing bar.
			if (sbConfig.length() > 0)
				sbConfig.append("|");
			sbConfig.append(key + "=" + configMap.get(key));
		}
		
		// 把基本信息传给so
		String configString =sbConfig.toString() + "|" + utils.getNetWorkInfo();
		// The network info string follows one extra bar after the last pair.
		NativeSetConfigItems(configString);
		// Only partner id "1001" sends PartnerIDEx here, and that value equals the partner id
		// itself.
		if(partnerId.compareTo("1001") == 0){
			setPartnerIDEx(partnerId);
		}

	}

	/**
	 * 当游戏引擎加载完毕是回调
	 */
	public static void JniOnEnter(String cpInfo,boolean showSplash,boolean showHello) {
		// Every '&' in cpInfo becomes '|', so "a=1&b=2" arrives as "a=1|b=2"; the two flags travel
		// as arg1 and arg2, 1 for true and 0 for false.
		cpInfo = cpInfo.replace('&', '|');
		handler.sendMessage(handler.obtainMessage(MSG_ONENTER,showSplash?1:0,showHello?1:0,cpInfo));
	}

	/**
	 * 游戏退出
	 */
	public static void JniOnExit() {
		handler.sendEmptyMessage(MSG_ONEXIT);
	}

	/**
	 * 用户登陆
	 */
	public static void JniLogin() {
		handler.sendEmptyMessage(MSG_LOGIN);
	}

	/**
	 * 用户登出
	 */
	public static void JniLogout() {
		handler.sendEmptyMessage(MSG_LOGOUT);
	}

	/**
	 * 充值开始
	 */
	public static void JniRechargeBegin() {
		handler.sendEmptyMessage(MSG_RECHARGEBEGIN);
	}

	/**
	 * 充值
	 */
	public static void JniRecharge(String rechargeInfo) {
		handler.sendMessage(handler.obtainMessage(MSG_RECHARGE,rechargeInfo));
	}

	/**
	 * 充值结束
	 */
	public static void JniRecharegeEnd() {
		handler.sendEmptyMessage(MSG_RECHARGEEND);
	}
	
	/**
	 * 重启
	 */
	public static void JniReboot() {
		handler.sendEmptyMessage(MSG_REBOOT);
	}

	/**
	 * 销毁
	 */
	public static void JniDestroy() {
		handler.sendEmptyMessage(MSG_DESTROY);
	}

	/**
	 * 检查更新
	 */
	public static void JniCheckUpdate() {
		handler.sendEmptyMessage(MSG_CHECKUPDATE);
	}

	/**
	 * 切到后台
	 */
	public static void JniBackground() {
		handler.sendEmptyMessage(MSG_BACKGROUND);
	}

	/**
	 * 切回前台
	 */
	public static void JniForeground() {
		handler.sendEmptyMessage(MSG_FOREGROUND);
	}
	
	/**
	 * 调用模块
	 */
	public static void JniSdkModuleOpt(String sdkModuleInfo) {
		handler.sendMessage(handler.obtainMessage(MSG_SDKMODULEOPT,sdkModuleInfo));
	}
	public static void JniStepInfo(int step,int subStep,String cpInfo) {
		// step and subStep ride in arg1 and arg2, with cpInfo as the message object.
		handler.sendMessage(handler.obtainMessage(MSG_STEPINFO,step,subStep,cpInfo));
	}
	
	/**
	 * 游戏主动异常
	 */
	public static void JniCrash(String crashMessage) {
		// Unlike most Jni methods this runs on the caller's thread: it records memory info and
		// then asks Cocos2dxHelper to terminate the process; crashMessage is not used.
		IBase.getInstance().getMQUtils().crashMemoryInfo();
		Cocos2dxHelper.terminateProcess();
	}

	/**
	 * 打开链接
	 */
	public static void JniOpenUrl(String url) {
		handler.sendMessage(handler.obtainMessage(MSG_OPENURL,url));
	}
	
	
	/**
	 * 分享
	 */
	public static void JniShare(String shareInfo){
		handler.sendMessage(handler.obtainMessage(MSG_SHARE,shareInfo));
	}
	
	/**
	 * 缩放
	 */
	public static void JniScaling(String imageInfo){
		handler.sendMessage(handler.obtainMessage(MSG_SCALING,imageInfo));
	}
	
	public static void JniInvoke(String method,String value){
		// Method name and value travel in the message's Bundle rather than obj, under the same
		// keys InvokeEndTask reads.
		Message msg = handler.obtainMessage();
		msg.what = MSG_INVOKE;
		Bundle data = new Bundle();
		data.putString("method", method);
		data.putString("value", value);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static void JniCpInfo(String cpInfo) {
		handler.sendMessage(handler.obtainMessage(MSG_CPINFO,cpInfo));
	}

	/**
	 * 直接发送异常
	 */
	public static void JniSendErrorEx(String msg) {
		// Hands the error to MQUtils.postError directly on the caller's thread, unlike
		// JniSendError, which queues it on the handler.
		MQUtils.postError(IBase.getInstance().getMQActivity(),msg);
	}		
	
	public static void JniSendError(String msg) {
		handler.sendMessage(handler.obtainMessage(MSG_SENDERROR,msg));
	}		

	/**
	 * 获取空余内存
	 */
	public static long JniGetFreeMemory() {
		return 0;
	}

	/**
	 * App中调用: 设置handler内容(标准回调)
	 */
	public static void sendMessage(int what, Object data){
		// Lets other app code feed any message code, such as a callback code, into the same
		// handler queue.
		handler.sendMessage(handler.obtainMessage(what, data));
	}
	
	/**
	 * App中调用: 设置handler内容,(非标准回调) (N秒后生效)
	 */
	public static void sendMessageDelayed(int what, Object data, long delayMillis){
		// Same as sendMessage but delivered after delayMillis; 3000 means about three seconds
		// later.
		handler.sendMessageDelayed(handler.obtainMessage(what, data),delayMillis);
	}
	
	/**
	 * 创建webview
	 */
	public static void JniOpenWebView(int x,int y, int width, int height, String url) {
		// Geometry and URL go in a Bundle under the keys x, y, width, height and url.
		Message msg = handler.obtainMessage(MSG_OPENWEBVIEW);
		Bundle data = new Bundle();
		data.putInt("x", x);
		data.putInt("y", y);
		data.putInt("width", width);
		data.putInt("height", height);
		data.putString("url",url);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static void JniCloseWebView(int wv) {
		MQActivity activity = IBase.getInstance().getMQActivity();
		// Closing goes straight to the UI thread through the activity, bypassing the handler
		// queue, so it can run ahead of messages queued earlier.
		activity.runOnUiThread(new CloseWebViewTask(wv));
	}
	/**
	 * 拷贝文本
	 */
	public static void JniCopyWords(String words) {
		final MQActivity activity = IBase.getInstance().getMQActivity();
	    // The copy runs only on API 11 (Honeycomb) or later; on older systems the call does
	    // nothing.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	    	activity.runOnUiThread(new CopyWordsTask(activity,words));
	    }
	}

	/**
	 * 是否低内存
	 */
	public static boolean JniIsLowMemory() {
		// Answers synchronously from MQUtils rather than through the handler.
		return IBase.getInstance().getMQUtils().isLowMemory();
	}

	public void shareEnd(boolean success) {
		// The JSON holds result "success" or "error" and an empty message; a JSON error is only
		// printed, and whatever text was built is still cached.
		JSONObject json = new JSONObject();
		try {
			json.put("result", success ? "success" : "error");
			json.put("message", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handler.setCacheData(MSG_CALLBACK_SHARE, json.toString());
	}

	public void loginEnd(Object sdkUser) {
		// The SDK user object is turned into JSON by MQUtils, logged, and cached under the login
		// callback code.
		String loginJson = utils.classToJson(sdkUser).toString();
		MQUtils.dumpD("login: " + loginJson);
		handler.setCacheData(MSG_CALLBACK_LOGIN, loginJson);
	}

	public void logoutEnd() {
		// Logout sends a message at once instead of caching data like the other results.
		handler.sendEmptyMessage(MSG_CALLBACK_LOGOUT);
	}

	public void rechargeEnd(boolean success) {
		String result = success?"success":"error";
		// Unlike shareEnd, the cached recharge result is the bare word "success" or "error", not
		// JSON.
		handler.setCacheData(MSG_CALLBACK_RECHARGE, result);
	}
	
	public void invokeEnd(String method,String value){
		handler.setCacheData(MSG_CALLBACK_INVOKE, method,value);
	}
	
	public void destroy() {
		utils.destroy(true);
	}

	public void setPartnerIDEx(String partnerIDEx){
		// A null or empty argument falls back to the trimmed partner id read in the constructor;
		// the chosen value is stored as the static channel and sent as PartnerIDEx=value.
		if(TextUtils.isEmpty(partnerIDEx)){
			partnerIDEx = partnerId.trim();
		}
		MQUtils.channel = partnerIDEx;
		NativeSetConfigItemsEx("PartnerIDEx="+ partnerIDEx);
	}
	
	public void setSdkInited(boolean inited) {
		handler.setSdkInited(inited);
	}
	
	/**
	 * Native methods; the library that provides them must be loaded before the first call,
	 * otherwise Java throws UnsatisfiedLinkError.
	 */
	public static native void NativeSetConfigItemsEx(String configString);
	/**
	 * native接口.传递配置信息(key=value|key=value)
	 */
	public static native void NativeSetConfigItems(String configString);

	/**
	 * native接口.登出结果
	 */
	public static native void NativeLogoutEnd(String jsonString);

	public static native void NativeLoginEnd(String loginString);

	public static native void NativeShareEnd(String shareString);
	
	public static native void NativeRechargeEnd(String rechargeString);
	
	public static native void NativeInvokeEnd(String method,String value);

	public static native void NativeOnLowMemory();

	public static native String NativeGetConfigItem(String key);
	public static native void NativeDestroy();
}
