/*
 * Runnable that waits 1500 ms, then asks the service to launch the game; an interruption skips the
 * launch.
 */
package com.garririx.sdk;

class RebootLaunchTask implements Runnable {

	final MQRebootService service;
	
	RebootLaunchTask(MQRebootService service){
		this.service = service;
	}
	
	public void run() {
		try {
			Thread.sleep(1500L);
			service.launchGameActivity();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
