package com.garririx.sdk;

class LowMemoryTask2 implements Runnable {

	final MQHandler handler;
	
	LowMemoryTask2(MQHandler handler){
		this.handler = handler;
	}
	
	public void run() {
		// Adds one to releaseCount, then asks native code to release memory.
		this.handler.releaseCount++;
		MQHelper.NativeOnLowMemory();
	}

}
