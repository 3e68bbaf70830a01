/*
 * Abstract bridge between the game and activity on one side and a channel SDK on the other.
 * getInstance lazily builds one Entity and uses it as the process-wide instance. init must run
 * before anything that uses mUtils or mHelper, as MQShare and MQInvoke do. Channels implement the
 * abstract login, recharge and lifecycle methods and may override the no-op defaults.
 */
package com.garririx.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道桥接基类. The game's calls and the activity's lifecycle reach the channel through the one
 * instance; a channel without a feature keeps the default here.
 */
public abstract class IBase {
	/**
	 * Set only inside getInstance and never replaced once set.
	 */
	private static IBase instance;
	protected MQActivity mActivity;
	protected MQUtils mUtils;
	protected MQHelper mHelper;

	/**
	 * Synchronized so that two threads asking at the same time cannot build two Entity objects.
	 */
	public static synchronized IBase getInstance() {
		if (instance == null) {
			instance = new Entity();
		}
		return instance;
	}

	/**
	 * Each constructor reads the earlier ones through getInstance(), so the order stays.
	 */
	public void init(MQActivity activity) {
		mActivity = activity;
		mUtils = new MQUtils();
		// This library name is the same one MQApplication passes to getLibFile.
		mHelper = new MQHelper("cocos2dlua");
	}

	public MQActivity getMQActivity() {
		return mActivity;
	}

	public MQUtils getMQUtils() {
		return mUtils;
	}

	public void MQEnter(String cpInfo) {}

	public void MQExit() {}

	public void MQCheckUpdate() {}

	public void MQSdkModuleOpt(String sdkModuleInfo) {}

	public void background() {}

	public void foreground() {}

	/**
	 * 默认退出: false lets MQHandler show MQUtils' exit dialog.
	 */
	public boolean MQDestroy() {
		return false;
	}

	// 无分享与调用: the game still waits for an answer
	public void MQShare(String shareInfo) {
		// Answers false through MQHelper at once, without reaching any channel code.
		mHelper.shareEnd(false);
	}

	public void MQInvoke(String method, String value) {
		// Echoes the method name back with an empty string as its value.
		mHelper.invokeEnd(method, "");
	}

	public abstract void MQLogin();

	public abstract void MQLogout();

	public abstract void MQCpInfo(String info);

	public abstract void MQRechargeBegin();

	public abstract void MQRecharge(RechargeInfo rechargeInfo);

	public abstract void MQRechargeEnd();

	public abstract void onCreate(Bundle savedInstanceState);

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onRestart();

	public abstract void onDestroy();

	public abstract void onNewIntent(Intent intent);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onSaveInstanceState(Bundle outState);

	public abstract void onRestoreInstanceState(Bundle savedInstanceState);

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onBackPressed();

	public abstract void onWindowFocusChanged(boolean hasFocus);
}
