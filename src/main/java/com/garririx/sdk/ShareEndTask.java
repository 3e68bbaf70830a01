/*
 * Runnable that passes the stored share result string to the native share-end callback.
 */
package com.garririx.sdk;

class ShareEndTask implements Runnable {

	final MQHandler handler;
	final String shareResult;
	
	ShareEndTask(MQHandler handler, String shareResult){
		this.handler = handler;
		this.shareResult = shareResult;
	}
	
	public void run() {
		MQHelper.NativeShareEnd(shareResult);

	}

}
