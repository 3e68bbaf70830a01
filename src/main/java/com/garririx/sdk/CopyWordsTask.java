/*
 * Runnable that puts its text on the system clipboard as a plain-text clip, using the activity
 * only to look up the clipboard service.
 */
package com.garririx.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class CopyWordsTask implements Runnable {

	final MQActivity activity;
	final String words;

	CopyWordsTask(MQActivity activity, String words) {
		this.activity = activity;
		this.words = words;
	}

	public void run() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The new clip replaces the current primary clip; "words" is only its label.
		clipboard.setPrimaryClip(ClipData.newPlainText("words", words));
	}

}
