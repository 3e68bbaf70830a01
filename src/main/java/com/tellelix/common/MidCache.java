/*
 * Process-wide static map for mid SDK values. MidSdk.init stores its MidConfig here, and readers
 * get back a value of the asked type or null.
 */
package com.tellelix.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the mid SDK keeps for the life of the process, by key.
 */
public class MidCache {

    /**
     * ConcurrentHashMap, so puts and gets from different threads need no extra locking; it rejects
     * null keys and null values.
     */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    /**
     * Replaces what was kept under the key; value must not be null.
     */
    public static void putCache(String key, Object value) {
        CACHE.put(key, value);
    }

    /**
     * Null when nothing of that type is kept under the key.
     */
    public static <T> T getCache(String key, Class<T> type) {
        Object value = CACHE.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
