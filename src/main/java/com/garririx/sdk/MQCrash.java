/*
 * Installs a process-wide handler for uncaught exceptions that logs the thread and stack trace,
 * appends them with a timestamp to a log file, passes the trace to MQUtils.postError and then
 * kills the process. init must run first: it stores the Context the handler later uses, starts
 * MQCrashService and registers the singleton from getInstance as the default handler.
 */
package com.garririx.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

class MQCrash implements Thread.UncaughtExceptionHandler {
	
	/**
	 * Created lazily; getInstance is synchronized, so concurrent first calls still create only one
	 * instance.
	 */
	private static MQCrash instance;
	/**
	 * Static so uncaughtException can reach it; it stays null until init runs.
	 */
	private static Context context;
	
	public static synchronized MQCrash getInstance() {
		if (instance == null) {
			instance = new MQCrash();
		}
		return instance;
	}
	
	public void init(Context ctx) {
		context = ctx;
		context.startService(new Intent(context, MQCrashService.class));
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d(MQUtils.TAG, "--------------------");
		Log.d(MQUtils.TAG, "name: " + thread.getName());
		Log.d(MQUtils.TAG, "id: " + thread.getId());
		Log.d(MQUtils.TAG, "exception: " + ex);
		// Renders the full stack trace into a string so it can be logged, written to the file and
		// posted.
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		ex.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		Log.d(MQUtils.TAG, "exception: " + error);
		Log.d(MQUtils.TAG, "--------------------");
		
		try {
			DateFormat cdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
			String dt = cdf.format(new Date());
			String logPath = MQUtils.getMQLogPath(context);
			
			// Mode "rw" creates the file if it is missing, and seeking to the end makes each crash
			// append a record.
			RandomAccessFile log = new RandomAccessFile(logPath, "rw");
			log.seek(log.length());
			log.writeBytes(dt);
			log.writeBytes("\n--------------------\n");
			// The trace is written as UTF-8 bytes, while writeBytes keeps only the low byte of
			// each char.
			log.write(error.getBytes("UTF-8"));
			log.writeBytes("--------------------\n");
			log.close();
			MQUtils.postError(context, error);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs even if the file write failed, because those exceptions are caught above.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
}
