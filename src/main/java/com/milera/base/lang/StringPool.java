package com.milera.base.lang;

import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

/**
 * One String instance per value while it is in use, so that equal ids can be locked on.
 */
public class StringPool {

    private static final WeakHashMap<String, WeakReference<String>> sPool = new WeakHashMap<>();

    public static String intern(String value) {
        if (value == null) {
            return null;
        }
        synchronized (sPool) {
            WeakReference<String> ref = sPool.get(value);
            String pooled = ref != null ? ref.get() : null;
            if (pooled == null) {
                sPool.put(value, new WeakReference<>(value));
                pooled = value;
            }
            return pooled;
        }
    }
}
