/*
 * Stand-in for the native game (the cocos2dlua library, C++/Lua), which can't be had here: a
 * Robolectric shadow of MQHelper's native methods. It keeps the config items it is given and
 * records every result the game receives, in order, as "Name:argument".
 */
package org.cocos2dx.lua;

import com.garririx.sdk.MQHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MQHelper.class)
public class NativeGame {
    public static volatile String configItems;
    public static final List<String> configItemsEx = new CopyOnWriteArrayList<>();
    public static final List<String> results = new CopyOnWriteArrayList<>();

    public static void reset() {
        configItems = null;
        configItemsEx.clear();
        results.clear();
    }

    @Implementation
    protected static void NativeSetConfigItems(String configString) {
        configItems = configString;
    }

    @Implementation
    protected static void NativeSetConfigItemsEx(String configString) {
        configItemsEx.add(configString);
    }

    @Implementation
    protected static void NativeLoginEnd(String loginString) {
        results.add("NativeLoginEnd:" + loginString);
    }

    @Implementation
    protected static void NativeLogoutEnd(String jsonString) {
        results.add("NativeLogoutEnd:" + jsonString);
    }

    @Implementation
    protected static void NativeShareEnd(String shareString) {
        results.add("NativeShareEnd:" + shareString);
    }

    @Implementation
    protected static void NativeRechargeEnd(String rechargeString) {
        results.add("NativeRechargeEnd:" + rechargeString);
    }

    @Implementation
    protected static void NativeInvokeEnd(String method, String value) {
        results.add("NativeInvokeEnd:" + method + "," + value);
    }

    @Implementation
    protected static void NativeOnLowMemory() {
        results.add("NativeOnLowMemory:");
    }

    @Implementation
    protected static void NativeDestroy() {
        results.add("NativeDestroy:");
    }

    @Implementation
    protected static String NativeGetConfigItem(String key) {
        return null;
    }
}
