/*
 * Shows the loading dialog kept on the utils, creating it on first use and reusing the existing
 * one, with a logged warning, when it is already set.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.text.TextUtils;

class LoadingDialogTask implements Runnable {

	final MQUtils utils;
	final String message;
	final Activity activity;
	final boolean flag;
	
	LoadingDialogTask(MQUtils utils, String message, Activity activity, boolean flag){
		this.utils = utils;
		this.message = message;
		this.activity = activity;
		this.flag = flag;
	}
	
	public void run() {
				MQUtils.dumpD("load beg: " + message);
				// With a null activity nothing is shown; only the log line runs.
				if(activity!=null) {
					if (utils.loadingDialog == null) {
						utils.loadingDialog = new LoadingDialog(activity);
					} else {
						MQUtils.dumpE("重入: " + message);
					}
					utils.loadingDialog.setLoadKey(message);
					utils.loadingDialog.setLoadFlag(flag);
					// A null or empty message is shown as an empty string, while the raw message
					// still becomes the load key.
					utils.loadingDialog.setMessage(TextUtils.isEmpty(message)?"":message);
					utils.loadingDialog.setIndeterminate(true);
					utils.loadingDialog.setCancelable(false);
					utils.loadingDialog.isShowing();
					utils.loadingDialog.show();
				}
		
	}

}
