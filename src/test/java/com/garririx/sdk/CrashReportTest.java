/*
 * Robolectric tests of the crash and report path. MQCrash must write a dated log entry, broadcast
 * a report and kill the process, and JniCrash must leave memory data and crash files that can be
 * read back. Error and step reports are checked as MQCrashService.Crash broadcasts and then
 * delivered to a local ReportServer. A GameID of 0 must suppress them. A post that fails while the
 * server is down must be kept as pending data and arrive on a later timer tick.
 */
package com.garririx.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;

import com.garririx.stub.ReportServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.GameHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Crash files and error/step reports through MQCrashService. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Report host configured for the app; the delivery tests replace it with the local server's
	 * address before sending.
	 */
	static final String HOST = "http://crash.sdk-report.example";
	/**
	 * Started only by the delivery tests and stopped after each test.
	 */
	ReportServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	static MQActivity start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MQActivity a = Robolectric.buildActivity(MQActivity.class).setup().get();
		// Lets the activity's start-up work finish, including the first step report that the third
		// test counts.
		GameHost.settle(a);
		return a;
	}

	/** Idles the main looper until done, for at most 30 s. */
	static void await(BooleanSupplier done) throws InterruptedException {
		GameHost.await(done);
		// A timeout also ends the wait, so this assert turns a timeout into a test failure.
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Month index 2, day 5, hour 9 of year Y gives "game step Y:3:5 9:". The month counts from 1
	 * and nothing is zero-padded, and minutes are left out, so only a change of hour or day makes
	 * the two prefixes differ.
	 */
	static String stepTime(Calendar c) {
		return "game step " + c.get(Calendar.YEAR) + ":" + (c.get(Calendar.MONTH) + 1) + ":"
				+ c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":";
	}

	static List<Intent> reports(MQActivity a) {
		List<Intent> sent = new ArrayList<>();
		// Keeps only the report action from the application's recorded broadcasts, in the order
		// they were sent.
		for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
			if ("com.garririx.sdk.MQCrashService.Crash".equals(i.getAction())) sent.add(i);
		}
		return sent;
	}

	@Test
	public void uncaughtExceptionIsLoggedWithDateReportedAndKills() throws Exception {
		MQActivity a = start();
		// Cleared so that wasKilled reflects only this test's crash.
		ShadowProcess.clearKilledProcesses();
		MQCrash.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		String log = new String(Files.readAllBytes(new File(MQUtils.getMQLogPath(a)).toPath()));
		// Expected layout: a yyyy-MM-dd HH:mm:ss line, a line of 20 dashes, the exception text,
		// then its stack and a closing line of 20 dashes; (?s) lets .* cross newlines.
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n-{20}\n"
				+ "java.lang.IllegalStateException: boom\n.*-{20}\n"));
		List<Intent> sent = reports(a);
		// The last broadcast is the crash report; earlier ones come from the start-up steps.
		Intent report = sent.get(sent.size() - 1);
		assertEquals(HOST + "/api/report.ashx", report.getStringExtra("Url"));
		assertTrue(new JSONObject(report.getStringExtra("Log")).getString("ExtInfo").contains("boom"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void jniCrashDumpsMemoryAndCrashFilesAreReadBack() throws Exception {
		start();
		ShadowProcess.clearKilledProcesses();
		MQHelper.JniCrash("native abort");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		MQUtils utils = IBase.getInstance().getMQUtils();
		Map<String, String> dump = new HashMap<>();
		utils.getCrashMemory(dump);
		assertEquals("0", dump.get("CrashTime"));
		assertEquals(utils.getMemoryTotal(), dump.get("MemoryTotal"));
		assertTrue(dump.containsKey("MemoryAvali") && dump.containsKey("MemoryUsed"));

		String folder = MQUtils.getMQLogFolder();
		// getCrashInfo must find these underscore-suffixed files, rename them without the
		// underscore and report type "cpp" with the new paths.
		assertTrue(new File(folder, "game.cpp_").createNewFile() && new File(folder, "game.log_").createNewFile());
		utils.getCrashInfo(dump);
		assertEquals("cpp", dump.get("CrashType"));
		assertEquals(folder + "/game.cpp", dump.get("CrashDumpPath"));
		assertEquals(folder + "/game.log", dump.get("CrashLogPath"));
		assertTrue(new File(folder, "game.cpp").exists() && !new File(folder, "game.cpp_").exists());
	}

	@Test
	public void errorAndStepReportsReachTheReportServer() throws Exception {
		MQActivity a = start();
		MQHelper.JniSendErrorEx("game error");
		Calendar before = Calendar.getInstance();
		// before and after bracket the step call, so the hour in ExtInfo matches at least one of
		// them even across an hour boundary.
		MQHelper.JniStepInfo(2, 3, "game step");
		Calendar after = Calendar.getInstance();
		GameHost.settle(a);
		List<Intent> sent = reports(a);
		assertEquals(3, sent.size()); // step 1 of the start, the error, step 2
		// Step reports must carry Step and Channel and go to the step endpoint; the error report
		// has neither and goes to the report endpoint.
		String[] types = {"step", "report", "step"}, steps = {"1", null, "2"};
		for (int i = 0; i < 3; i++) {
			Intent it = sent.get(i);
			assertEquals(types[i], it.getStringExtra("Type"));
			assertEquals(HOST + (steps[i] == null ? "/api/report.ashx" : "/api/stepnew.ashx"), it.getStringExtra("Url"));
			JSONObject json = new JSONObject(it.getStringExtra("Log"));
			// Every report must carry a DeviceIDentifier exactly 32 characters long.
			assertEquals(32, json.getString("DeviceIDentifier").length());
			assertEquals("1.0.0", json.getString("Version"));
			assertEquals("1", json.getString("GameID"));
			assertTrue(json.has("Manufacturer") && json.has("Model") && json.has("ExtInfo"));
			assertEquals(steps[i] != null, json.has("Channel"));
			if (steps[i] != null) assertEquals(steps[i], json.getString("Step"));
		}
		JSONObject step2 = new JSONObject(sent.get(2).getStringExtra("Log"));
		assertEquals("3", step2.getString("SubStep"));
		String extInfo = step2.getString("ExtInfo"); // "game step yyyy:M:d H:m:s:ms", the month from 1, the hour of 24
		assertTrue(extInfo, extInfo.startsWith(stepTime(before)) || extInfo.startsWith(stepTime(after)));
		assertEquals("game error", new JSONObject(sent.get(1).getStringExtra("Log")).getString("ExtInfo"));

		// Delivery: the same broadcasts with the host name pointed at the replacement server
		server = ReportServer.start(0);
		MQCrashService service = Robolectric.buildService(MQCrashService.class).create().get();
		for (int i = 0; i < 3; i++) {
			Intent it = sent.get(i);
			// The captured extras are kept and only the host is swapped, so the server receives
			// the exact JSON that was built.
			String url = it.getStringExtra("Url").replace(HOST, "http://127.0.0.1:" + server.getPort());
			a.sendBroadcast(new Intent(it).putExtra("Url", url));
			// Copied into n because the lambda needs an effectively final value; a null
			// pendingData means PostCallback saw a success.
			int n = i + 1;
			await(() -> server.reports.size() == n && service.pendingData == null);
			assertEquals(sent.get(i).getStringExtra("Log"), server.reports.get(i).json);
			// The server records only the path, which must be the tail of the original URL.
			assertTrue(sent.get(i).getStringExtra("Url").endsWith(server.reports.get(i).path));
		}
	}

	@Test
	public void gameIdZeroSendsNothing() throws Exception {
		MQActivity a = start();
		Bundle meta = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName())
				.applicationInfo.metaData, saved = new Bundle(meta);
		try {
			meta.putString("GameID", "0");
			int before = reports(a).size();
			MQHelper.JniSendErrorEx("not sent");
			MQHelper.JniStepInfo(2, 0, "not sent");
			GameHost.settle(a);
			// With GameID "0", neither the error call nor the step call may add a report
			// broadcast.
			assertEquals(before, reports(a).size());
		} finally {
			meta.clear();
			meta.putAll(saved);
		}
	}

	@Test
	public void reportMadeWhileServerDownArrivesOnALaterTick() throws Exception {
		MQActivity a = start();
		int port;
		// Binding and then closing a socket yields a port that is free but has no listener, so the
		// first post fails to connect.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		MQCrashService service = Robolectric.buildService(MQCrashService.class).create().get();
		String url = "http://127.0.0.1:" + port + "/api/report.ashx", json = "{\"ExtInfo\":\"while down\"}";
		// postData broadcasts the report; the service's CrashReceiver posts it, and after the
		// connection failure PostCallback starts the timer.
		MQUtils.postData(a, "1", url, json, "report");
		await(() -> service.timer != null); // the post failed: kept, timer started
		assertEquals(url + "|" + json, service.pendingData);
		// The server now listens on that same port, so a later tick's retry through ServiceHandler
		// succeeds.
		server = ReportServer.start(port);
		await(() -> service.pendingData == null);
		assertEquals(json, server.reports.get(0).json);
		// At least one tick ran, and PendingPostCallback's success then cancelled and cleared the
		// timer.
		assertTrue(service.count >= 1);
		assertNull(service.timer);
	}
}
