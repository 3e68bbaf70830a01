/*
 * ProgressDialog that also keeps a key string and a flag set by its owner; getMessage returns the
 * stored key, which is null until setLoadKey runs.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one loading dialog. The key is the message that loadBegin showed.
 */
class LoadingDialog extends ProgressDialog {

	private String loadKey;
	private boolean loadFlag;

	LoadingDialog(Activity activity) {
		super(activity);
	}

	void setLoadKey(String key) {
		this.loadKey = key;
	}

	void setLoadFlag(boolean flag) {
		this.loadFlag = flag;
	}

	String getMessage() {
		return loadKey;
	}

}
