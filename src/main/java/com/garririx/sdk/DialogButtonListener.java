/*
 * Dialog listener that asks the activity's PermissionHelper again for the permissions captured at
 * construction, whatever button index arrives.
 */
package com.garririx.sdk;

import android.content.DialogInterface;

class DialogButtonListener implements DialogInterface.OnClickListener {

	final MQActivity activity;
	final String[] perms;
	
	DialogButtonListener(MQActivity activity, String[] perms){
		this.activity = activity;
		this.perms = perms;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// 确定：重新申请这些权限
		activity.mPermissionHelper.request(perms);
	}

}
