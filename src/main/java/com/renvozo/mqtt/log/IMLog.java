/*
 * Wraps Android's Log with a global on/off switch and a level filter, and writes all output under
 * the tag MT_IM. Each log method returns early when enabled is false or the text is null or empty.
 * It writes only when the configured level is the same as that method's level or comes later in
 * DebugLevel order.
 */
package com.renvozo.mqtt.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IMLog {
    /**
     * Defaults to VERBOSE, so once enabled is true every level passes.
     */
    public static DebugLevel level = DebugLevel.ALL;
    /**
     * volatile so a change made on one thread is seen by logging on other threads; nothing is
     * logged until this is set to true.
     */
    public static volatile boolean enabled = false;

    public static void logDebug(String log) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (level.isSameOrLessThan(DebugLevel.DEBUG)) {
            Log.d("MT_IM", log);
        }
    }

    public static void logWarning(String log) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (level.isSameOrLessThan(DebugLevel.WARNING)) {
            Log.w("MT_IM", log);
        }
    }

    public static void logInfo(String log) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (level.isSameOrLessThan(DebugLevel.INFO)) {
            Log.i("MT_IM", log);
        }
    }

    public static void logError(String log) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(log)) {
            return;
        }
        if (level.isSameOrLessThan(DebugLevel.ERROR)) {
            Log.e("MT_IM", log);
        }
    }


    /**
     * Returns null for a null throwable, otherwise the full printed stack trace.
     */
    public static String getStackTraceString(Throwable throwable) {
        String ret = null;
        if (throwable != null) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            throwable.printStackTrace(pw);
            pw.flush();
            ret = sw.toString();
        }
        return ret;
    }

    public enum DebugLevel {
        NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE;

        public static DebugLevel ALL = VERBOSE;

        public boolean isSameOrLessThan(DebugLevel level) {
            // Compares declaration order. With level INFO, isSameOrLessThan(WARNING) is true
            // because INFO comes after WARNING, but isSameOrLessThan(DEBUG) is false, so debug
            // lines are dropped. With NONE, every check fails and nothing is logged.
            return compareTo(level) >= 0;
        }
    }

}
