/*
 * Main-looper response handler for retried posts. It shares MQCrashService's pendingData, timer
 * and count with ServiceHandler and PollTimerTask.
 */
package com.garririx.sdk;

import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * postPending的结果: 成功清除待发数据并停止定时器, 失败保留等下次重试
 */
class PendingPostCallback extends AsyncHttpResponseHandler {

	final MQCrashService service;
	
	PendingPostCallback(MQCrashService service){
		super(Looper.getMainLooper());
		this.service = service;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d(MQCrashService.TAG, "pending report posted after " + service.count + " tries");
		service.pendingData = null;
		// The timer may already be null here. Cancelling and clearing it ends the PollTimerTask
		// ticks that drive the retries.
		if (service.timer != null) {
			service.timer.cancel();
			service.timer = null;
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Log.d(MQCrashService.TAG, "pending report failed: " + statusCode + " " + error);
		service.startTimer();
	}

}
