/*
 * Battery broadcast receiver that turns level and scale into a whole percent and sends it to
 * MQHelper as a battery-changed message.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 电量监听: the battery level becomes the prefix of the memory readout.
 */
class MQReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer math truncates: level 37 on scale 50 gives 3700 / 50 = 74.
		MQHelper.sendMessage(MQHelper.MSG_BATTERYCHANGED, "电量: " + (level * 100 / scale) + "%");
	}

}
