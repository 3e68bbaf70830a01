/*
 * Runnable that passes the stored login result string to the native login-end callback.
 */
package com.garririx.sdk;

class LoginEndTask implements Runnable {

	final MQHandler handler;
	final String loginResult;
	
	LoginEndTask(MQHandler handler, String loginResult){
		this.handler = handler;
		this.loginResult = loginResult;
	}
	
	public void run() {
		MQHelper.NativeLoginEnd(this.loginResult);

	}

}
