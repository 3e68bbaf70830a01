/*
 * Runnable whose run only calls the native destroy entry point.
 */
package com.garririx.sdk;

class DestroyTask implements Runnable {

	final MQHandler handler;
	DestroyTask(MQHandler handler){
		this.handler = handler;
	}
	
	public void run() {
		MQHelper.NativeDestroy();
	}

}
