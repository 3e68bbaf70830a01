/*
 * Response handler for the first post of a report sent from CrashReceiver. It uses the same
 * service pendingData and timer as PendingPostCallback.
 */
package com.garririx.sdk;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * postJson的结果: 成功清除待发数据, 失败保留并启动重试定时器
 */
class PostCallback extends AsyncHttpResponseHandler {

	final MQCrashService service;
	
	PostCallback(MQCrashService service){
		// 回调在主线程, 与ServiceHandler同一线程操作timer
		super(Looper.getMainLooper());
		this.service = service;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(MQCrashService.TAG, "report posted: " + statusCode);
		// Unlike PendingPostCallback, a success here leaves the timer untouched.
		service.pendingData = null;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Log.d(MQCrashService.TAG, "report failed: " + statusCode + " " + error);
		service.startTimer();
	}

}
