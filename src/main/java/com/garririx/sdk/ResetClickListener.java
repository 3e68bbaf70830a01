/*
 * Dialog click listener that only clears the utils' stored dialog builder reference.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class ResetClickListener implements DialogInterface.OnClickListener {

	final MQUtils utils;
	
	ResetClickListener(MQUtils utils){
		this.utils = utils;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		utils.dialogBuilder = null;
	}

}
