/*
 * Listens for the close-system-dialogs broadcast and pauses its activity only when the reason
 * extra is "homekey"; a close with any other reason is ignored.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the game when the home key closes the system dialogs, as a screen off does.
 */
class HomeKeyReceiver extends BroadcastReceiver {

	final MQActivity activity;

	HomeKeyReceiver(MQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constants come first, so a null action or a missing reason extra just fails the
		// test.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			MQUtils.dumpD("home key");
			this.activity.pause();
		}
	}

}
