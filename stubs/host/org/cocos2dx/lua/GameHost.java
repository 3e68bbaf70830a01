/*
 * The program's start under Robolectric, which stands in for the Android device: it mounts
 * external storage, launches MQActivity with the manifest's application and makes the native
 * game's first calls (JniOnEnter, JniLogin, JniForeground), then prints what the game received.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.garririx.sdk.MQActivity;
import com.garririx.sdk.MQHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
