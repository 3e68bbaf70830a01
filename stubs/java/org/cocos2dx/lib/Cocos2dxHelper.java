/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib), which can't be had here:
 * the engine's pause state, its writable path and process termination.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static String sFileDirectory;
    private static boolean sPaused;

    static void init(Activity activity) {
        sFileDirectory = activity.getFilesDir().getAbsolutePath();
    }

    /**
     * Only sets a flag, unlike Cocos2d-x, which also pauses the engine's background music.
     */
    public static void onPause() {
        sPaused = true;
    }

    public static void onResume() {
        sPaused = false;
    }

    public static boolean isPaused() {
        return sPaused;
    }

    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
