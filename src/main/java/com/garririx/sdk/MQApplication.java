/*
 * Application whose onCreate sets up MQCrash before loading the game library, so a failure during
 * the load already reaches the crash handler.
 */
package com.garririx.sdk;

import android.app.Application;

/**
 * 程序入口: installs the crash handler and loads the game library before MQActivity runs.
 */
public class MQApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MQCrash.getInstance().init(this);
		MQUtils.getLibFile(this, "cocos2dlua");
	}
}
