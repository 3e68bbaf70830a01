/*
 * Runnable that shows the message as a long toast on the utils' activity.
 */
package com.garririx.sdk;

import android.widget.Toast;

class ToastTask implements Runnable {

	final MQUtils utils;
	final String message;
	
	ToastTask(MQUtils utils, String message){
		this.utils = utils;
		this.message = message;
	}
	
	public void run() {
		Toast.makeText(this.utils.activity, this.message, Toast.LENGTH_LONG)
		.show();

	}

}
