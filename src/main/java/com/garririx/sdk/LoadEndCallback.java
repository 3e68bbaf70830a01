/*
 * HTTP callback wrapper that marks loading as ended on the utils before passing the response on to
 * the wrapped callback.
 */
package com.garririx.sdk;

class LoadEndCallback implements MQHttpCallback{

	final MQUtils utils;
	final MQHttpCallback callback;
	
	LoadEndCallback(MQUtils utils, MQHttpCallback callback){
		this.utils = utils;
		this.callback = callback;
	}
	
	public void response(String response) {
		utils.loadEnd();
		callback.response(response);
	}

}
