package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The SDK layer's log: tagged lines at debug, info, warn and error level (long and short names),
 * and throwables logged on their own.
 */
public final class Debug {

    public static final String TAG = "Debug";

    /** Lowest level that is written; lines below it are dropped by the callers that check it. */
    public static DebugLevel level = DebugLevel.VERBOSE;

    /** Log levels from the most to the least verbose. */
    public enum DebugLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE;

        /** True when this level is the given one or more verbose than it. */
        public boolean isSameOrLessThan(DebugLevel other) {
            return ordinal() <= other.ordinal();
        }
    }

    private Debug() {
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void d(String tag, String msg, Throwable t) {
        debug(tag, msg, t);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg, Throwable t) {
        info(tag, msg, t);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void w(String tag, String msg, Throwable t) {
        warn(tag, msg, t);
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    /** A caught throwable the caller recovers from. */
    public static void c(Throwable t) {
        Log.w(TAG, t);
    }
}
