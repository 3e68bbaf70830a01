/*
 * Sleeps waitMillis, then polls utils.loadEnd() up to 15 times 200 ms apart, stopping once it
 * returns true; waitMillis 1000 caps the run near 4 seconds.
 */
package com.garririx.sdk;

class LoadTimeoutTask implements Runnable {

	final MQUtils utils;
	final long waitMillis;
	
	LoadTimeoutTask(MQUtils utils, long waitMillis){
		this.utils = utils;
		this.waitMillis = waitMillis;
	}
	
	public void run() {
		try {
			Thread.sleep(waitMillis);
			for (int i = 0; i < 15 && (!utils.loadEnd()); i++) {
				MQUtils.dumpE("wait: " + i);
				Thread.sleep(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
