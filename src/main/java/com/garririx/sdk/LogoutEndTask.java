/*
 * Runnable that always reports a successful logout to native, with an empty message.
 */
package com.garririx.sdk;

class LogoutEndTask implements Runnable {

	final MQHandler handler;
	LogoutEndTask(MQHandler handler){
		this.handler = handler;
	}

	public void run() {
		MQHelper.NativeLogoutEnd("{\"result\":\"success\",\"message\":\"\"}");
	}

}
