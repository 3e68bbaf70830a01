/*
 * Main game Activity built on Cocos2dxActivity. onCreate sets up crash reporting, runtime
 * permissions, screen orientation, the IBase SDK layer, and receivers for the home key, screen
 * state and battery. Lifecycle callbacks call super first, then forward to IBase.getInstance().
 * The activity is also the PermissionCallback for its own PermissionHelper: the startup request
 * leads to onRequestPermissionsResult, then handleRequestResult, then the callbacks below. Those
 * callbacks ask again for declined permissions and, once one is refused for good, open app
 * settings and finish.
 */
package com.garririx.sdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.garririx.permission.PermissionCallback;
import com.garririx.permission.PermissionHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/*
 * 游戏主入口类，负责生命周期管理
 */
public class MQActivity extends Cocos2dxActivity implements PermissionCallback {
    /**
     * Created in onCreate; create succeeds because this class implements PermissionCallback.
     */
    PermissionHelper mPermissionHelper;
    private String[] mNeedPerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(MQUtils.TAG, "onCreate beg");
        super.onCreate(savedInstanceState);

        //使用bugly需要
        CrashReport.initCrashReport(this, MQUtils.getConfig(this, "BuglyID"), false);
        CrashReport.setUserId(MQUtils.getUid(this));

        //创建动态权限
        mPermissionHelper = PermissionHelper.create(this);
        // Runtime requests are made only when the app targets API 23 or later; request() also
        // checks the device's own API level.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // WRITE_EXTERNAL_STORAGE is always listed, while entries of mPermissionExt are added
            // only if the manifest declares them; collectNeededPermissions later drops any listed
            // entry that is undeclared or already granted.
            mRequestPerms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                for (String p : mPermissionExt) {
                    for (String s : packageInfo.requestedPermissions) {
                        if (p.equals(s)) {
                            mRequestPerms.add(p);
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            MQUtils.dumpD("Permission: "+mRequestPerms.toArray());
            // An array argument takes the multi-permission path in PermissionHelper.
            mPermissionHelper.request(mRequestPerms.toArray(new String[mRequestPerms.size()]));
        }

        //获取LOG文件存放路径
        MQUtils.getMQLogPath(this);

        //屏幕方向设置
        String orientation = MQUtils.getConfig(this, "ScreenOrientation");
        // The sensor landscape and portrait constants exist from API 9. The ScreenOrientation
        // config value "L" selects landscape, "P" portrait, and any other value shows a dialog and
        // leaves orientation unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (orientation.compareTo("L") == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation.compareTo("P") == 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                showDialog("提示", "屏幕方向未知");
            }
        }

        //SDK初始化
        IBase.getInstance().init(this);
        IBase.getInstance().onCreate(savedInstanceState);

        //停止重启服务
        stopService(new Intent(this, MQRebootService.class));

        //保持屏幕常亮
        setKeepScreenOn(true);

        //统计
        MQUtils.postStepInfo(1, 0, "MQActivity.create");

        //监听Home键事件
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        //监听息屏事件
        mScreen = new ScreenStateMonitor(this);
        // The listener must be attached to the monitor for screen on/off changes to reach it;
        // onDestroy unregisters the monitor.
        mScreen.setListener(mScreenStateListener);

        //电量监听，每有电量变化都会抛出广播
        mBatteryReceiver = new MQReceiver();
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the current
        // battery state right after registering.
        registerReceiver(mBatteryReceiver, batteryFilter);

        MQUtils.hideSystemUI(this);

        Log.d(MQUtils.TAG, "onCreate end");
    }

    /**
     * Called only from onStop, so rendering continues through onPause until the activity is
     * stopped.
     */
    final void pause() {
        Cocos2dxHelper.onPause();
        mGLSurfaceView.onPause();
    }

    /**
     * Called from both onStart and onResume, so a normal start runs it twice; each call hides the
     * system UI again after 1000 ms.
     */
    private void resume() {
        //延迟唤醒游戏画面
        MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key still goes to super, so the volume changes; the system UI is hidden again 1000
        // ms later.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            //音量键处理
            MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        MQUtils.dumpD("onStart...");
        super.onStart();
        resume();

        IBase.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        MQUtils.dumpD("onResume...");
        super.onResume();
        resume();

        IBase.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        MQUtils.dumpD("onPause...");
        super.onPause();

        IBase.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        MQUtils.dumpD("onStop...");
        super.onStop();
        pause();

        IBase.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        MQUtils.dumpD("onDestroy...");
        super.onDestroy();
        //注销receiver
        if (mBatteryReceiver != null) this.unregisterReceiver(mBatteryReceiver);
        if (mHomeKeyEventReceiver != null) this.unregisterReceiver(mHomeKeyEventReceiver);
        mScreen.unregister();

        IBase.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        IBase.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        MQUtils.dumpD("onRestart...");
        super.onRestart();

        IBase.getInstance().onRestart();
    }

    @Override
    public void onBackPressed() {
        MQUtils.dumpD("onBackPressed...");
        super.onBackPressed();

        IBase.getInstance().onBackPressed();
    }

    @Override
    public void onLowMemory() {
        MQUtils.dumpD("onLowMemory...");
        super.onLowMemory();
        // The low-memory work runs on the Cocos2d-x GL thread, with MQHelper.handler passed in.
        runOnGLThread(new LowMemoryTask(MQHelper.handler));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MQUtils.dumpD("onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus hides the system UI and notifies the native side that the game is in
        // the foreground; losing focus only forwards.
        if (hasFocus) {
            //延迟唤醒游戏画面并通知回到前台
            MQHelper.sendMessageDelayed(MQHelper.MSG_HIDESYSTEMUI, null, 1000);
            MQHelper.JniForeground();
        }

        IBase.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MQUtils.dumpD("onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
        // On API 23+, this acts only on request code 2, so other results pass through unchanged.
        // Below API 23, it reports pre-granted on every result, which onPermissionPreGranted only
        // logs.
        mPermissionHelper.handleOverlayResult(requestCode);
        IBase.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MQUtils.dumpD("onConfigurationChanged...");
        super.onConfigurationChanged(newConfig);

        IBase.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        IBase.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        IBase.getInstance().onSaveInstanceState(outState);
    }

    private AlertDialog mPermissionDialog = null;

    /**
     * One dialog is built on first use and reused; each call replaces its positive button listener
     * and message.
     */
    public AlertDialog getAlertDialog(final String[] perm, String msg) {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this).setTitle("权限不足").create();
        }
        mPermissionDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogButtonListener(this, perm));
        mPermissionDialog.setMessage("请求权限(" + msg + ")");
        return mPermissionDialog;
    }

    private MQReceiver mBatteryReceiver = null;
    private ArrayList<String> mRequestPerms = new ArrayList<String>();
    /**
     * Candidate permissions; each is requested at startup only if the manifest declares it.
     */
    private final String[] mPermissionExt = new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR, Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS };

    private ScreenStateListener mScreenStateListener = new ScreenEventHandler(this);
    private ScreenStateMonitor mScreen;
    private BroadcastReceiver mHomeKeyEventReceiver = new HomeKeyReceiver(this);

    /**
     * The system delivers results here, and the helper turns them into the callbacks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mPermissionHelper.handleRequestResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing waits for this: onCreate carries on without waiting for the permission answer.
     */
    @Override
    public void onPermissionGranted(String[] permissions) {

    }

    /**
     * Declined permissions are requested again straight away, so the prompt repeats until they are
     * granted or permanently refused. Undeclared ones are dropped here, since asking for them again
     * would only be declined again.
     */
    @Override
    public void onPermissionDeclined(String[] permissions) {
        // Example: declined {CAMERA}, still missing and declared, is filtered to {CAMERA} and goes
        // through request() to the system dialog again. If the filter empties the array,
        // requestMissingPermissions reports onPermissionGranted with an empty array.
        mPermissionHelper.request(PermissionHelper.filterNeededPermissions(this, permissions));
    }

    @Override
    public void onPermissionPreGranted(String permissionsName) {
        MQUtils.dumpD("onPermissionPreGranted: "+permissionsName);
    }

    @Override
    public void onPermissionNeedExplanation(String permissionName) {
        MQUtils.dumpD("onPermissionNeedExplanation: "+permissionName);
        // Recomputes which startup permissions are still missing and declared.
        mNeedPerms = PermissionHelper.filterNeededPermissions(this,mRequestPerms.toArray(new String[mRequestPerms.size()]));
        StringBuilder ebuilder = new StringBuilder(mNeedPerms.length);
        for (String needPerm : mNeedPerms) {
            ebuilder.append(needPerm);
            ebuilder.append("\n");
        }
        // requestPermission goes straight to the system dialog without the rationale check that
        // led here, so this callback does not trigger itself again.
        mPermissionHelper.requestPermission(permissionName);
    }

    /**
     * This is called once for each permanently refused permission in a result; only the first call
     * opens the settings screen and finishes.
     */
    @Override
    public void onPermissionReallyDeclined(String permissionName) {
        MQUtils.dumpD("onPermissionReallyDeclined: "+permissionName);
        if (isFinishing()) {
            return;
        }
        // Opens the app's settings page before the activity finishes, so the user can grant the
        // refused permission there.
        mPermissionHelper.openAppSettings();
        IBase.getInstance().getMQUtils();
        finish();
    }

    @Override
    public void onNoPermissionNeeded() {
        MQUtils.dumpD("onNoPermissionNeeded");
    }
}
