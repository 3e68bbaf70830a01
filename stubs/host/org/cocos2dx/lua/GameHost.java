/*
 * The program's start under Robolectric, which stands in for the Android device: it mounts
 * external storage, launches MQActivity with the manifest's application and makes the native
 * game's first calls (JniOnEnter, JniLogin, JniForeground), then prints what the game received.
 * It also creates the service the application starts (MQCrashService), which Robolectric only
 * records, and lets the run's reports go out before it ends.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.garririx.sdk.MQActivity;
import com.garririx.sdk.MQCrashService;
import com.garririx.sdk.MQHelper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        MQCrashService reports = Robolectric.buildService(MQCrashService.class, asked).create()
                .startCommand(0, 1).get();
        MQActivity activity = Robolectric.buildActivity(MQActivity.class).setup().get();
        settle(activity);
        System.out.println("config: " + NativeGame.configItems);
        for (String ex : NativeGame.configItemsEx) {
            System.out.println("config: " + ex);
        }
        MQHelper.JniOnEnter("GameName=game&ServerID=1", false, false);
        MQHelper.JniLogin();
        settle(activity);
        MQHelper.JniForeground();
        settle(activity);
        for (String result : NativeGame.results) {
            System.out.println("game received " + result);
        }
        awaitReports(reports);
    }

    /**
     * Idles the main looper, for at most 30 s, until the service has no report left to send or has
     * started its retry timer (the report server could not be reached).
     */
    static void awaitReports(MQCrashService service) throws Exception {
        Field pending = MQCrashService.class.getDeclaredField("pendingData");
        Field timer = MQCrashService.class.getDeclaredField("timer");
        pending.setAccessible(true);
        timer.setAccessible(true);
        await(() -> {
            try {
                return pending.get(service) == null || timer.get(service) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Idles the main looper until done, for at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs what the main looper and the GL thread have queued, as a device would in time. */
    public static void settle(MQActivity activity) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch gl = new CountDownLatch(1);
            activity.runOnGLThread(gl::countDown);
            gl.await(5, TimeUnit.SECONDS);
        }
    }
}
