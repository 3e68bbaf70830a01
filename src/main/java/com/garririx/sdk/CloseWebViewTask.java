/*
 * Runnable that closes the web view at its stored index through the shared MQHelper handler.
 */
package com.garririx.sdk;

class CloseWebViewTask implements Runnable {

	final int index;

	CloseWebViewTask(int index) {
		this.index = index;
	}

	public void run() {
		// Runs on the UI thread, where the web view was added.
		MQHelper.handler.closeWebView(index);
	}

}
