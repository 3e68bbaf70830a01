/*
 * Timer task that only posts an empty message to the service's ServiceHandler, so the retry work
 * runs on the main thread.
 */
package com.garririx.sdk;

import java.util.TimerTask;

/**
 * 定时器线程: 每次触发交给主线程的ServiceHandler重发待发数据
 */
class PollTimerTask extends TimerTask {

	final MQCrashService service;
	
	PollTimerTask(MQCrashService service){
		this.service = service;
	}
	
	public void run() {
		service.handler.sendEmptyMessage(0);
	}

}
