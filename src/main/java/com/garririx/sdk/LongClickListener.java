/*
 * Long-press listener that shows "uuid: " followed by MQUtils' device IMEI through
 * MQUtils.showMessage.
 */
package com.garririx.sdk;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {

	final MQHandler handler;
	final MQUtils utils;

	LongClickListener(MQHandler handler, MQUtils utils) {
		this.handler = handler;
		this.utils = utils;
	}

	/**
	 * Shows the device id, as the StatusInfo mode does, and consumes the press.
	 */
	public boolean onLongClick(View v) {
		utils.showMessage("uuid: " + utils.getDeviceIMEI());
		return true;
	}

}
