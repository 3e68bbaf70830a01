/*
 * Dialog click listener whose click does nothing; the handler it keeps is never read.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

	final MQHandler handler;
	NoopDialogListener(MQHandler handler){
		this.handler = handler;
	}
	
	public void onClick(DialogInterface dialog, int which) {

	}

}
