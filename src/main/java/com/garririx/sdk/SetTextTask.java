/*
 * Runnable that writes its text into the handler's memoryView.
 */
package com.garririx.sdk;

class SetTextTask implements Runnable {

	final MQHandler handler;
	final String text;
		
	SetTextTask(MQHandler handler, String text){
		this.handler = handler;
		this.text = text;
	}
	
	public void run() {
		handler.memoryView.setText(this.text);
	}

}
