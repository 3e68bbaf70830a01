/*
 * Broadcast receiver bound to one MQCrashService. It reads the report URL and JSON log from the
 * intent's extras and drops any intent that lacks either. It then records the pair as the
 * service's pending data and posts the log through the service.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * 接收MQUtils.postData的广播, 上报Log到Url
 */
class CrashReceiver extends BroadcastReceiver {

	final MQCrashService service;
	
	CrashReceiver(MQCrashService service){
		this.service = service;
	}
	
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("Url");
		String log = intent.getStringExtra("Log");
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(log)) {
			return;
		}
		Log.d(MQCrashService.TAG, "report " + intent.getStringExtra("Type") + ": " + url);
		// 先保存为待发数据("url|json"), 发送成功后由PostCallback清除
		service.context = context;
		// Example: url ".../api/report.ashx" with log "{}" gives pending data
		// ".../api/report.ashx|{}".
		service.pendingData = url + "|" + log;
		service.postJson(context, url, log);
	}

}
