/*
 * Runnable for low-memory events that bumps the handler's release counter and then hands the
 * cleanup to native code.
 */
package com.garririx.sdk;

class LowMemoryTask implements Runnable {

	final MQHandler handler;
	
	LowMemoryTask(MQHandler handler){
		this.handler = handler;
	}
	
	public void run() {
		// Adds one to releaseCount, then asks native code to release memory.
		this.handler.releaseCount++;
		MQHelper.NativeOnLowMemory();
	}

}
