/*
 * Screen listener that pauses the activity when the screen turns off and ignores screen-on.
 */
package com.garririx.sdk;

class ScreenEventHandler implements ScreenStateListener {

	final MQActivity activity;
	
	ScreenEventHandler(MQActivity activity){
		this.activity = activity;
	}
	
	public void onScreenOn() {
	}

   	public void onScreenOff() {
   		MQUtils.dumpD("screen off");
		this.activity.pause();
	}

}
