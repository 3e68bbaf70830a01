/*
 * Main-looper handler that takes each PollTimerTask tick and posts the pending report again.
 */
package com.garririx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程: 计数并重发待发数据
 */
class ServiceHandler extends Handler {

	final MQCrashService service;
	
	ServiceHandler(MQCrashService service){
		super(Looper.getMainLooper());
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The count is read by PendingPostCallback's log as the number of tries.
		service.count++;
		service.postPending();
	}

}
