/*
 * Dialog button listener that exits the app: it clears the utils' stored dialog builder, calls the
 * base exit hook, destroys the native side, then finishes the activity.
 */
package com.garririx.sdk;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final MQUtils utils;
	
	ExitClickListener(MQUtils utils, Activity activity){
		this.utils = utils;
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		utils.dialogBuilder = null;
		IBase.getInstance().MQExit();
		MQHelper.NativeDestroy();
		this.activity.finish();
	}

}
