/*
 * A sticky background service that listens for the "com.garririx.sdk.MQCrashService.Crash"
 * broadcast, can run a repeating timer task and posts JSON bodies over HTTP. The fields are
 * package-visible, so the receiver, timer task and callbacks constructed with this service share
 * them. postPending reads the request from pendingData in the form "url|json body".
 */
package com.garririx.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import org.apache.http.entity.ByteArrayEntity;

public class MQCrashService extends Service {
	Handler handler = new ServiceHandler(this);
	Timer timer = null;
	/**
	 * Volatile so that writes from another thread, such as the Timer thread, are seen by
	 * postPending.
	 */
	volatile Context context;
	volatile String pendingData;
	/**
	 * Reset to 0 each time startTimer creates a new timer.
	 */
	int count = 0;
	static String TAG = "MqLib";
	private CrashReceiver crashReceiver = null;
	
	@Override
	public void onCreate() {
		Log.d(TAG, "MQCrashService.onCreate");
		crashReceiver = new CrashReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.garririx.sdk.MQCrashService.Crash");
		registerReceiver(crashReceiver, filter);
		super.onCreate();
	}
	
	/**
	 * Creates a timer only when none exists, so repeated calls do not stack tasks. The task runs
	 * at once and then every 10000 ms. onDestroy cancels the timer and nulls it, so a later call
	 * starts a fresh one.
	 */
	final void startTimer() {
		if (timer == null) {
			count = 0;
			timer = new Timer();
			timer.schedule(new PollTimerTask(this), 0L, 1000 * 10L);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "MQCrashService.onDestroy");
		// Nulling the receiver after unregistering keeps a second onDestroy call from
		// unregistering it again.
		if (crashReceiver != null) {
			unregisterReceiver(crashReceiver);
			crashReceiver = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	
	public void postJson(Context con, String url, String content) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		try {
			// The body is sent as UTF-8 bytes with type application/json and a 5000 ms timeout,
			// and PostCallback receives the result.
			client.post(con, url, new ByteArrayEntity(content.getBytes("UTF-8")),
					"application/json", new PostCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	// pendingData holds "url|json body"
	public void postPending() {
		// No request is made without a context or with null or empty data.
		if (context == null || TextUtils.isEmpty(pendingData)) {
			return;
		}
		
		// A limit of 2 splits only at the first '|', so "u|{\"k\":\"a|b\"}" gives url "u" and
		// keeps the bar inside the body. Data with no '|' gives one element and returns.
		String[] datas = pendingData.split("\\|", 2);
		
		if (datas.length != 2) {
			return;
		}
		
		String url = datas[0];
		String content = datas[1];
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		try {
			client.post(context, url, new ByteArrayEntity(content.getBytes("UTF-8")),
					"application/json", new PendingPostCallback(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
