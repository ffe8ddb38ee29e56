/*
 * Hands out ids 1, 2, 3 and onward; the method is synchronized so concurrent callers get distinct
 * values.
 */
package com.milera.androidxx.util;

public class NotifyIDUtil {

    private static final String TAG = NotifyIDUtil.class.getSimpleName();

    private static int ID = 1;

    public static synchronized int nextID() {
        return ID++;
    }

}
