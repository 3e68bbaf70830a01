/*
 * Broadcast receiver that remembers the last action and routes screen-on and screen-off intents to
 * the monitor's listener; other actions are ignored.
 */
package com.garririx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenStateReceiver extends BroadcastReceiver {

	private String lastAction = null;
	final ScreenStateMonitor monitor;
	
	ScreenStateReceiver(ScreenStateMonitor monitor){
		this.monitor = monitor;
	}
	
	public void onReceive(Context context, Intent intent)
    {
        this.lastAction = intent.getAction();
        // monitor.listener is read at each broadcast, so it must be non-null by then; setListener
        // sets it before registering.
        if(Intent.ACTION_SCREEN_ON.equals(lastAction))
        	monitor.listener.onScreenOn();
        else if(Intent.ACTION_SCREEN_OFF.equals(lastAction))
        	monitor.listener.onScreenOff();
    }

}
