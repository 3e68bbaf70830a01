/*
 * Runnable that forwards the "method" and "value" strings from its Bundle to the native invoke-end
 * callback.
 */
package com.garririx.sdk;

import android.os.Bundle;

class InvokeEndTask implements Runnable {

	final MQHandler handler;
	final Bundle data;
	
	InvokeEndTask(MQHandler handler, Bundle data){
		this.handler = handler;
		this.data = data;
	}
	
	public void run() {
		MQHelper.NativeInvokeEnd(this.data.getString("method"),this.data.getString("value"));
	}

}
