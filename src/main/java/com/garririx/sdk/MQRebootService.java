/*
 * Service that relaunches the game: onStartCommand saves the target package name from the "name"
 * extra, and the inherited handling then calls onStart, which starts a thread that waits 1.5
 * seconds and opens MQActivity in that package.
 */
package com.garririx.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MQRebootService extends Service {

	public static String packageName;		// 准备启动的包名
	
	public MQRebootService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		MQUtils.dumpD("MQService.onCreate");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MQUtils.dumpD("MQService.onStartCommand");
		Bundle data = intent.getExtras();
		// Must be set before the super call, because the base onStartCommand invokes onStart,
		// whose launch thread reads this static field.
		packageName = data.getString("name");
		super.onStartCommand(intent, flags, startId);
		// Not sticky: if the system kills the service, it is not restarted.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MQUtils.dumpD("MQService.onStart beg");
		Runnable launchTask = new RebootLaunchTask(this);
		Thread launchThread = new Thread(launchTask);  
		launchThread.start();
		MQUtils.dumpD("MQService.onStart end");
	}

	@Override
	public void onDestroy() {
		MQUtils.dumpD("MQService.onDestroy");
		super.onDestroy();
	}
	
	final void launchGameActivity(){
		MQUtils.dumpD("mPkgName: " + packageName);
		Intent main = new Intent();  
		// A new-task flag is required when starting an activity from a service context.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        main.setComponent(new ComponentName(packageName,  
                MQActivity.class.getName())); // 本应用的Activity类名  
        startActivity(main);  
	}

}
