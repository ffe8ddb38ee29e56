/*
 * Gates every Android log call behind one static flag, isLogOpen, which starts false, so nothing
 * is written until setLogOpen(true) or setDebuggable(true) is called. Each d, i, w, e and v
 * overload logs under the fixed tag "ALog" when the flag is set and otherwise does nothing. Other
 * utilities also call isLogOpen() before building a message, so no string is concatenated while
 * logging is off.
 */
package com.renvozo.library.optimus.apm.utils;

import android.util.Log;

public class ApmLogger {

    public static final String TAG = "ALog";

    private static boolean isLogOpen = false;

    /**
     * Same effect as setLogOpen; both write the one shared flag.
     */
    @Deprecated
    public static void setDebuggable(boolean isDebug) {
        isLogOpen = isDebug;
    }

    public static void setLogOpen(boolean isOpen) {
        ApmLogger.isLogOpen = isOpen;
    }

    public static boolean isLogOpen() {
        return isLogOpen;
    }

    public static void d(String msg) {
        if (isLogOpen) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg, Throwable t) {
        if (isLogOpen) {
            Log.d(TAG, msg, t);
        }
    }

    public static void i(String msg) {
        if (isLogOpen) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable t) {
        if (isLogOpen) {
            Log.i(TAG, msg, t);
        }
    }

    public static void w(String msg) {
        if (isLogOpen) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable t) {
        if (isLogOpen) {
            Log.w(TAG, msg, t);
        }
    }

    public static void w(Throwable t) {
        if (isLogOpen) {
            Log.w(TAG, t);
        }
    }

    public static void e(String msg) {
        if (isLogOpen) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (isLogOpen) {
            Log.e(TAG, msg, t);
        }
    }

    /**
     * Uses the three-argument overload with a null message, so the throwable supplies the logged
     * content.
     */
    public static void e(Throwable t) {
        if (isLogOpen) {
            Log.e(TAG, null, t);
        }
    }

    public static void v(String msg) {
        if (isLogOpen) {
            Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Throwable t) {
        if (isLogOpen) {
            Log.v(TAG, msg, t);
        }
    }
}
