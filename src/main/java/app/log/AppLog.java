package app.log;

import android.util.Log;

/**
 * The app's log calls, written to logcat.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
