/*
 * Starts a local OrderServer, points OrderUrl at it through Download/AConfig.json and calls
 * getSdkOrder. Each test checks that a progress dialog shows while the order is pending and is
 * dismissed once the callback has an answer. A server that is stopped before use gives an empty
 * answer.
 */
package com.garririx.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.garririx.stub.OrderServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** getSdkOrder asks the order service named by OrderUrl. */
@RunWith(RobolectricTestRunner.class)
public class SdkOrderTest {

	/**
	 * Rewrites AConfig.json on every call, so OrderUrl is its only key. The answer is awaited
	 * because the callback comes later, and the dialog must already be gone by then.
	 */
	static String order(MQActivity a, String orderUrl) throws Exception {
		File config = new File(MQUtils.getWritablePath() + "/Download/AConfig.json");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), ("{\"OrderUrl\":\"" + orderUrl + "\"}").getBytes());
		AtomicReference<String> answer = new AtomicReference<>();
		IBase.getInstance().getMQUtils().getSdkOrder(a, "gem60", "2",
				Collections.singletonMap("ServerID", "7"), answer::set);
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请稍后...", shadowOf(dialog).getMessage().toString());
		CrashReportTest.await(() -> answer.get() != null);
		assertFalse(dialog.isShowing());
		return answer.get();
	}

	@Test
	public void orderFromTheServiceReachesTheCallback() throws Exception {
		MQActivity a = CrashReportTest.start();
		// The port actually used is read back with getPort when building the url.
		OrderServer server = OrderServer.start(0);
		try {
			JSONObject order = new JSONObject(order(a, "http://127.0.0.1:" + server.getPort() + "/order"));
			assertFalse(order.getString("OrderID").isEmpty());
			assertEquals("gem60", order.getString("ProductID"));
			assertEquals("2", order.getString("OrderType"));
			assertEquals("7", order.getJSONObject("OrderInfo").getString("ServerID"));
			// Exactly one order reached the server for the one getSdkOrder call.
			assertEquals(1, server.orders.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void serviceDownGivesEmptyAnswer() throws Exception {
		MQActivity a = CrashReportTest.start();
		OrderServer server = OrderServer.start(0);
		// Stopped before use, so nothing answers on that port, yet the dialog still closes and the
		// callback gets an empty string.
		server.stop();
		assertEquals("", order(a, "http://127.0.0.1:" + server.getPort() + "/order"));
	}
}
