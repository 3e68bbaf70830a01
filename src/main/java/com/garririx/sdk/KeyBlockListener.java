/*
 * Key listener that reports every key event on its view as consumed, so no default key handling
 * runs.
 */
package com.garririx.sdk;

import android.view.KeyEvent;
import android.view.View;

class KeyBlockListener implements View.OnKeyListener {

	final MQHandler handler;
	KeyBlockListener(MQHandler handler) {
		this.handler = handler;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 屏蔽所有按键
		return true;
	}

}
