/*
 * Runnable that always reports a successful recharge to native, with an empty message.
 */
package com.garririx.sdk;

class RechargeEndTask implements Runnable {

	final MQHandler handler;
	RechargeEndTask(MQHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void run() {
		MQHelper.NativeRechargeEnd("{\"result\":\"success\",\"message\":\"\"}");
	}

}
