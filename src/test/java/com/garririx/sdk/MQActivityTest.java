/*
 * Launches MQActivity under Robolectric and checks both sides of it: what reaches the game through
 * NativeGame (its config strings and results list), and what Android shows or records (dialogs,
 * toasts, web views, broadcasts, started services and activities, files). Every test starts
 * through launch(). Every static MQHelper Jni call is followed by GameHost.settle before anything
 * is asserted, so the work the call hands on has run. NativeGame and MQHelper.statusInfo are
 * static and outlive a test, which is why mount resets NativeGame and restore sets statusInfo
 * back. Work that finishes later is polled with waitFor.
 */
package com.garririx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.GameHost;
import org.cocos2dx.lua.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MQActivityTest {
	/**
	 * Kept so tests can drive later lifecycle steps such as pause, resume and destroy after
	 * launch.
	 */
	private ActivityController<MQActivity> controller;
	private MQActivity activity;
	private Application app;

	@Before
	public void mount() {
		// Set before launch because the activity and MQUtils read and write external storage, for
		// example the .mquid file checked in deviceIdsAndConfigFallBack.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// NativeGame keeps its results and config statically, so without this a test would see
		// answers recorded by the one before it.
		NativeGame.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void restore() {
		// memoryWatchReportsLowMemoryAndShowsReadout sets statusInfo to "1" before launching;
		// putting "0" back keeps later launches from starting with it.
		MQHelper.statusInfo = "0";
	}

	/**
	 * setup runs the activity through create, start and resume, and settle then runs the work the
	 * launch queued, so each test begins from a settled game.
	 */
	private void launch() throws Exception {
		controller = Robolectric.buildActivity(MQActivity.class).setup();
		activity = controller.get();
		GameHost.settle(activity);
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, settling each round so work handed back
	 * from other threads gets to run. The closing assert fails the test if the condition never
	 * held.
	 */
	private void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			GameHost.settle(activity);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Edits the application meta-data held by the shadow package manager; it only affects what the
	 * activity reads when called before launch, as unknownOrientationShowsDialog does.
	 */
	private void setMetaData(String key, String value) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString(key, value);
	}

	@Test
	public void launchPassesConfigToGameAndRegistersReceivers() throws Exception {
		launch();
		String config = NativeGame.configItems;
		// PartnerID 1001 is the same value getConfig returns from meta-data, and the package name
		// is that of the test app.
		assertTrue(config, config.contains("PartnerID=1001") && config.contains("PackageName=com.garririx.sdk"));
		assertTrue(config, config.contains("MemoryAvail=") && config.contains("NetworkType="));
		assertTrue(NativeGame.configItemsEx.contains("PartnerIDEx=1001"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		boolean stepReported = false;
		// Scans every broadcast sent so far; |= keeps the flag once any intent matches the crash
		// service action with Type step and a Log holding Step 1.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			stepReported |= "com.garririx.sdk.MQCrashService.Crash".equals(i.getAction())
					&& "step".equals(i.getStringExtra("Type")) && i.getStringExtra("Log").contains("\"Step\":\"1\"");
		}
		assertTrue(stepReported);
		// The close-system-dialogs receiver exists while the activity runs. After destroy neither
		// it nor a battery receiver remains, so destroy must unregister both.
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
		controller.pause().stop().destroy();
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
	}

	@Test
	public void unknownOrientationShowsDialog() throws Exception {
		setMetaData("ScreenOrientation", "X");
		launch();
		// The value X matches no known orientation, so the first shown dialog is an alert carrying
		// the unknown-orientation message.
		Dialog dialog = ShadowDialog.getShownDialogs().get(0);
		assertEquals("屏幕方向未知", shadowOf((AlertDialog) dialog).getMessage().toString());
	}

	@Test
	public void openUrlDropsApkPrefixAndRejectsNull() throws Exception {
		launch();
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
		MQHelper.JniOpenUrl("apk:http://example.com/game.apk");
		GameHost.settle(activity);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/game.apk", view.getDataString());
		// A null url starts nothing and instead shows the error toast checked below.
		MQHelper.JniOpenUrl(null);
		GameHost.settle(activity);
		assertEquals("url 地址错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts WebViews anywhere below group, recursing into child groups but not into a WebView
	 * itself; an empty group gives 0.
	 */
	private int countWebViews(ViewGroup group) {
		int n = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof WebView) {
				n++;
			} else if (group.getChildAt(i) instanceof ViewGroup) {
				n += countWebViews((ViewGroup) group.getChildAt(i));
			}
		}
		return n;
	}

	@Test
	public void webViewOpensOnceAndCloses() throws Exception {
		launch();
		ViewGroup content = activity.findViewById(android.R.id.content);
		MQHelper.JniOpenWebView(10, 20, 300, 200, "<p>notice</p>");
		// Both opens happen before settle, yet only one WebView results and it holds the first
		// page: the second open is ignored while the first is shown.
		MQHelper.JniOpenWebView(0, 0, 100, 100, "<p>second</p>");
		GameHost.settle(activity);
		assertEquals(1, countWebViews(content));
		// The WebView sits as the first child of the container added last to content.
		WebView web = (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		assertEquals("<p>notice</p>", shadowOf(web).getLastLoadData().data);
		MQHelper.JniCloseWebView(0);
		GameHost.settle(activity);
		assertEquals(0, countWebViews(content));
		// Closing also returns focus to the GL surface view.
		assertTrue(activity.mGLSurfaceView.isFocused());
	}

	@Test
	public void foregroundReplaysCachedShareAndInvokeOnce() throws Exception {
		launch();
		// The share answer is held back, so nothing reaches the game until JniForeground.
		MQHelper.JniShare("{}");
		GameHost.settle(activity);
		assertTrue(NativeGame.results.isEmpty());
		// Two foreground calls give one result, so the cached answer is dropped once replayed. An
		// empty JSON share comes back as an error with an empty message.
		MQHelper.JniForeground();
		MQHelper.JniForeground();
		GameHost.settle(activity);
		assertEquals(1, NativeGame.results.size());
		assertEquals("NativeShareEnd:{\"result\":\"error\",\"message\":\"\"}", NativeGame.results.get(0));
		// Invoke is cached the same way; its replay is NativeInvokeEnd with the name bind and an
		// empty second part.
		MQHelper.JniInvoke("bind", "x");
		MQHelper.JniForeground();
		GameHost.settle(activity);
		assertEquals("NativeInvokeEnd:bind,", NativeGame.results.get(1));
	}

	@Test
	public void rebootStartsServiceThatRelaunchesGame() throws Exception {
		launch();
		// Cleared so getNextStartedService returns the service the reboot starts, not one from
		// launch.
		shadowOf(app).clearStartedServices();
		MQHelper.JniReboot();
		GameHost.settle(activity);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MQRebootService.class.getName(), service.getComponent().getClassName());
		assertEquals("com.garririx.sdk", service.getStringExtra("name"));
		// Reboot also tells the game to destroy itself.
		assertTrue(NativeGame.results.contains("NativeDestroy:"));
		// Drains the activities started so far, so the loop below can only find the relaunch.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The reboot service is driven by hand with the intent it was started with. The relaunch
		// is then polled up to 60 times at 50 ms, about three seconds, without settling.
		Robolectric.buildService(MQRebootService.class, service).create().startCommand(0, 1);
		Intent relaunch = null;
		for (int i = 0; i < 60 && relaunch == null; i++) {
			Thread.sleep(50);
			relaunch = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(relaunch);
		assertEquals(MQActivity.class.getName(), relaunch.getComponent().getClassName());
		// NEW_TASK is needed because the activity is started from the service rather than from an
		// activity.
		assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void sendErrorShowsFullScreenDialog() throws Exception {
		launch();
		MQHelper.JniSendError("bad state");
		GameHost.settle(activity);
		// The error dialog carries the internal-error title and the text passed in, and its
		// positive button dismisses it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("内部错误", shadowOf(dialog).getTitle().toString());
		assertEquals("bad state", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.settle(activity);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void memoryWatchReportsLowMemoryAndShowsReadout() throws Exception {
		// Set before launch: with statusInfo "1" the handler keeps a memory readout view, which is
		// read and long-clicked below.
		MQHelper.statusInfo = "1";
		launch();
		// Battery level 50 of scale 100 appears as 50% at the start of the readout.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 50);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		app.sendBroadcast(battery);
		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		// Low memory is reported from here on, so the watch is expected to raise releaseCount and
		// tell the game NativeOnLowMemory.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
		MQHandler handler = MQHelper.handler;
		// Advancing the main looper clock by a second lets the timed memory check run, and waitFor
		// then covers any work that check hands to other threads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> handler.releaseCount > 0 && NativeGame.results.contains("NativeOnLowMemory:")
				&& handler.memoryView.getText().toString().startsWith("电量: 50% 总内存"));
		// A long click on the readout shows the device uuid as a toast.
		handler.memoryView.performLongClick();
		GameHost.settle(activity);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("uuid: "));
		NativeGame.results.clear();
		// The system's onLowMemory reaches the game on its own, apart from the watch, which is why
		// results are cleared first.
		activity.onLowMemory();
		GameHost.settle(activity);
		assertTrue(NativeGame.results.contains("NativeOnLowMemory:"));
	}

	@Test
	public void copyWordsFillsClipboard() throws Exception {
		launch();
		// The text lands unchanged as the first item of the primary clip.
		MQHelper.JniCopyWords("invite code 42");
		GameHost.settle(activity);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void loadingDialogIsReusedAndClosed() throws Exception {
		launch();
		MQUtils mq = IBase.getInstance().getMQUtils();
		mq.loadBegin("first");
		GameHost.settle(activity);
		LoadingDialog dialog = mq.loadingDialog;
		assertTrue(dialog.isShowing());
		// A second loadBegin while the dialog is shown reuses the same dialog and only replaces
		// its message.
		mq.loadBegin("second");
		GameHost.settle(activity);
		assertSame(dialog, mq.loadingDialog);
		assertEquals("second", dialog.getMessage());
		// With a dialog showing, loadEnd returns true and hides it.
		assertTrue(mq.loadEnd());
		GameHost.settle(activity);
		assertFalse(dialog.isShowing());
		// loadAuto shows a dialog and later hides it and clears the field by itself; auto keeps a
		// reference because the field goes null.
		mq.loadAuto(10);
		waitFor(() -> mq.loadingDialog != null);
		LoadingDialog auto = mq.loadingDialog;
		waitFor(() -> mq.loadingDialog == null && !auto.isShowing());
	}

	@Test
	public void gameLibraryIsBackedUpAndCopied() throws Exception {
		launch();
		String writable = Cocos2dxHelper.getCocos2dxWritablePath();
		String dataDir = app.getApplicationInfo().dataDir;
		new File(writable + "/Download").mkdirs();
		// A text file named like a versioned library in the writable Download folder; getLibFile
		// copies it to dataDir and loads that copy.
		File download = new File(writable + "/Download/1.0.0.so");
		MQUtils.saveTxtFile(download.getPath(), "lib");
		try {
			// the backup is what gets loaded, and a text file is no library
			UnsatisfiedLinkError error = null;
			try {
				MQUtils.getLibFile(app, "cocos2dlua");
			} catch (UnsatisfiedLinkError e) {
				error = e;
			}
			// The error names the dataDir copy, not the download.
			assertTrue(error.getMessage().contains(dataDir + "/1.0.0.so"));
		} finally {
			download.delete();
		}
		// With the download gone, the next call removes the stale copy in dataDir.
		MQUtils.getLibFile(app, "cocos2dlua");
		assertFalse(new File(dataDir + "/1.0.0.so").exists());

		// With no game.so present yet, this call must not throw.
		MQUtils.getLibFile2(app, app.getPackageName());
		File game = new File(writable + "/Download/game.so");
		MQUtils.saveTxtFile(game.getPath(), "game");
		// resourceID 7 from UserData.txt ends up in dataDir/resId.txt alongside the copied
		// game.so.
		MQUtils.saveTxtFile(writable + "/UserData.txt", "{\"resourceID\":\"7\"}");
		try {
			// Loading the text copy may fail, and if it does, the error must name the dataDir
			// copy.
			MQUtils.getLibFile2(app, app.getPackageName());
		} catch (UnsatisfiedLinkError e) {
			assertTrue(e.getMessage().contains(dataDir + "/game.so"));
		}
		assertEquals("game", MQUtils.readFile(dataDir + "/game.so"));
		assertEquals("7", MQUtils.readFile(dataDir + "/resId.txt"));
		// With VersionCode.txt holding 0, the next call deletes both the download and its dataDir
		// copy.
		MQUtils.saveTxtFile(writable + "/VersionCode.txt", "0");
		MQUtils.getLibFile2(app, app.getPackageName());
		assertFalse(game.exists());
		assertFalse(new File(dataDir + "/game.so").exists());
	}

	@Test
	public void deviceIdsAndConfigFallBack() throws Exception {
		launch();
		MQUtils mq = IBase.getInstance().getMQUtils();
		String uid = MQUtils.getUid(app);
		// The uid is 32 characters, saved in .mquid on external storage and returned again as the
		// IMEI.
		assertEquals(32, uid.length());
		assertEquals(uid, MQUtils.readFile(Environment.getExternalStorageDirectory() + "/.mquid"));
		assertEquals(uid, mq.getDeviceIMEI());
		// no IMEI here: the stored UUID is kept, in a folder that getDeviceIMEI2 makes itself
		String imei = mq.getDeviceIMEI2();
		assertEquals(imei, mq.getDeviceIMEI2());
		// the placeholder MAC of Android 6 and later is no id
		assertEquals(Build.MANUFACTURER + "-" + Build.MODEL, mq.getDeviceUUid());

		// PartnerID and MemoryCheck come from meta-data until a Download/AConfig.json in the
		// writable path overrides MemoryCheck with 0.
		assertEquals("1001", MQUtils.getConfig(app, "PartnerID"));
		assertEquals("1", MQUtils.getConfig(app, "MemoryCheck"));
		new File(MQUtils.getWritablePath() + "/Download").mkdirs();
		MQUtils.saveTxtFile(MQUtils.getWritablePath() + "/Download/AConfig.json", "{\"MemoryCheck\":\"0\"}");
		assertEquals("0", MQUtils.getConfig(app, "MemoryCheck"));
		// Even with meta-data removed the file value is returned, so a null meta-data bundle must
		// not stop the lookup.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertEquals("0", MQUtils.getConfig(app, "MemoryCheck"));
	}

	/**
	 * NATIVE graphics mode makes Bitmap compress and decode do real encoding, which the type and
	 * width checks need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scalingRewritesImageAsSmallerJpeg() throws Exception {
		launch();
		File image = new File(app.getFilesDir(), "shot.png");
		Bitmap big = Bitmap.createBitmap(1024, 64, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(image)) {
			big.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The PNG is rewritten in place: the file keeps its path but becomes a JPEG, and 1024
		// pixels wide becomes 512.
		MQHelper.JniScaling(image.getPath());
		GameHost.settle(activity);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decoding reads the type and width without loading pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), opts);
		assertEquals("image/jpeg", opts.outMimeType);
		assertEquals(512, opts.outWidth);
	}

	@Test
	public void homeKeyAndScreenOffPauseGame() throws Exception {
		launch();
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Only the homekey reason counts as pressing home; it pauses both the engine and the GL
		// view.
		home.putExtra("reason", "homekey");
		app.sendBroadcast(home);
		GameHost.settle(activity);
		assertTrue(Cocos2dxHelper.isPaused() && activity.mGLSurfaceView.isPaused());
		// An activity pause followed by resume unpauses both.
		controller.pause().resume();
		assertFalse(Cocos2dxHelper.isPaused() || activity.mGLSurfaceView.isPaused());
		// Screen off pauses them again the same way.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		GameHost.settle(activity);
		assertTrue(Cocos2dxHelper.isPaused() && activity.mGLSurfaceView.isPaused());
	}
}
