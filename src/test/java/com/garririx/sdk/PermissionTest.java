/*
 * Checks MQActivity's runtime permission flow: at launch it asks for its declared permissions with
 * request code 1. Each test answers that request through answer() and then reads what the shadow
 * activity recorded: a newer request, a started settings activity or a finishing activity. first
 * holds the launch request, so assertSame against it proves nothing new was asked.
 * PermissionHelper is also driven directly, both on the activity's own mPermissionHelper and on a
 * Recorder activity that logs its callbacks.
 */
package com.garririx.sdk;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.garririx.permission.PermissionCallback;
import com.garririx.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.GameHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Runtime permissions asked at launch and the host's answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final int OK = PackageManager.PERMISSION_GRANTED, NO = PackageManager.PERMISSION_DENIED;
    MQActivity a;
    ShadowActivity sa;
    PermissionsRequest first;

    @Before
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a = Robolectric.buildActivity(MQActivity.class).setup().get();
        GameHost.settle(a);
        sa = shadowOf(a);
        // The request made at launch; tests compare later requests against this object.
        first = sa.getLastRequestedPermission();
        // Drains activities started during launch, so later reads see only those the test causes.
        while (sa.getNextStartedActivity() != null) { }
    }

    /**
     * Answers the launch request: results pair with first.requestedPermissions by position, and
     * idling the main looper runs whatever the activity posts in response.
     */
    void answer(int... results) {
        a.onRequestPermissionsResult(1, first.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchRequestsDeclaredPermissions() {
        // Exactly the two permissions the app declares are asked for, in this order, with code 1.
        assertEquals(1, first.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE}, first.requestedPermissions);
    }

    @Test
    public void allGrantedEndsIt() {
        // Granted in the application as well as answered OK; after that there is no new request,
        // no settings page and no finish.
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        answer(OK, OK);
        assertSame(first, sa.getLastRequestedPermission());
        assertNull(sa.getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deniedIsAskedAgain() {
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // With rationale allowed, the denied READ_PHONE_STATE alone is requested again under code
        // 1.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        answer(OK, NO);
        PermissionsRequest again = sa.getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(1, again.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, again.requestedPermissions);
        assertFalse(a.isFinishing());
    }

    @Test
    public void neverAskAgainOpensSettingsAndFinishes() {
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A denial with no rationale is taken as never ask again: the app details settings open
        // for this package and the activity finishes without asking again.
        answer(OK, NO);
        Intent i = sa.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.garririx.sdk", i.getDataString());
        assertTrue(a.isFinishing());
        assertSame(first, sa.getLastRequestedPermission());
    }

    @Test
    public void undeclaredAndBadTypeAreNotRequested() {
        // None of these is among the declared permissions, so no runtime request follows, and an
        // Integer argument throws IllegalArgumentException.
        a.mPermissionHelper.request(CAMERA);
        a.mPermissionHelper.request(new String[] {RECORD_AUDIO, SEND_SMS});
        assertSame(first, sa.getLastRequestedPermission());
        assertThrows(IllegalArgumentException.class, () -> a.mPermissionHelper.request(1));
    }

    /** Records what PermissionHelper reports to its activity. */
    public static class Recorder extends Activity implements PermissionCallback {
        final List<String> calls = new ArrayList<>();
        public void onPermissionGranted(String[] p) { calls.add("granted " + Arrays.toString(p)); }
        public void onPermissionDeclined(String[] p) { calls.add("declined " + Arrays.toString(p)); }
        public void onPermissionPreGranted(String p) { calls.add("pre-granted " + p); }
        public void onPermissionNeedExplanation(String p) { calls.add("explain " + p); }
        public void onPermissionReallyDeclined(String p) { calls.add("really declined " + p); }
        public void onNoPermissionNeeded() { calls.add("none needed"); }
    }

    @Test
    public void batchOfGrantedAndUndeclaredReportsUndeclaredAsDeclined() {
        // A plain activity implementing PermissionCallback receives the helper's callbacks, which
        // calls records in order.
        Recorder r = Robolectric.buildActivity(Recorder.class).setup().get();
        shadowOf(r.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        PermissionHelper h = PermissionHelper.create(r);
        h.request(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO});
        h.request(new String[] {WRITE_EXTERNAL_STORAGE});
        // Across both requests the undeclared RECORD_AUDIO is reported declined and the already
        // granted permission granted, in that order, and no runtime request is made at all.
        assertEquals(Arrays.asList("declined [" + RECORD_AUDIO + "]", "granted [" + WRITE_EXTERNAL_STORAGE + "]"), r.calls);
        assertNull(shadowOf(r).getLastRequestedPermission());
    }

    @Test
    public void overlayGoesToSettingsWithCode2() {
        // Making SYSTEM_ALERT_WINDOW the package's requested permission declares it, so the helper
        // accepts it.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).requestedPermissions =
                new String[] {SYSTEM_ALERT_WINDOW};
        // Drains earlier for-result starts, so the next read is the helper's.
        while (sa.getNextStartedActivityForResult() != null) { }
        a.mPermissionHelper.request(SYSTEM_ALERT_WINDOW);
        // Overlay permission is not asked at runtime: the helper opens the overlay settings page
        // for this package with code 2.
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(2, r.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, r.intent.getAction());
        assertEquals("package:com.garririx.sdk", r.intent.getDataString());
        // 用户未开启：再次打开设置页，不发空的运行时申请
        sa.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult again = sa.getNextStartedActivityForResult();
        assertEquals(2, again.requestCode);
        assertSame(first, sa.getLastRequestedPermission());
        // 用户已开启：到此为止
        ShadowSettings.setCanDrawOverlays(true);
        sa.receiveResult(again.intent, Activity.RESULT_OK, null);
        assertNull(sa.getNextStartedActivityForResult());
        assertSame(first, sa.getLastRequestedPermission());
    }

    @Test
    public void alertDialogOkAsksAgain() {
        // The dialog's positive button requests the listed permissions again.
        AlertDialog d = a.getAlertDialog(new String[] {READ_PHONE_STATE}, "电话");
        d.show();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {READ_PHONE_STATE}, sa.getLastRequestedPermission().requestedPermissions);
        assertNotSame(first, sa.getLastRequestedPermission());
    }
}
