/*
 * Stand-in for the device's per-process memory reading, which Robolectric's host leaves empty:
 * each asked process reports this JVM's used heap, in kilobytes, as its Dalvik PSS.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class HostActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
        }
        return infos;
    }
}
