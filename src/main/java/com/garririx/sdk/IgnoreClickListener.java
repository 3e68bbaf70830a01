/*
 * Dialog click listener that ignores the click and leaves the utils' dialog builder untouched.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {

	final MQUtils utils;
	
	IgnoreClickListener(MQUtils utils){
		this.utils = utils;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}

}
