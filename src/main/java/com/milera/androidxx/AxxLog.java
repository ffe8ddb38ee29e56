package com.milera.androidxx;

import android.util.Log;

/**
 * Log of the androidxx layer. Messages go to logcat under the app's log tag; debug messages are
 * written only when the build config's log level lets them through.
 */
public class AxxLog {

    private static final String DEFAULT_TAG = "Axx";

    private static String tag() {
        Axx.BuildConfigAdapter adapter = Axx.getBuildConfigAdapter();
        String tag = adapter != null ? adapter.getLogTag() : null;
        return tag != null ? tag : DEFAULT_TAG;
    }

    private static int level() {
        Axx.BuildConfigAdapter adapter = Axx.getBuildConfigAdapter();
        return adapter != null ? adapter.getLogLevel() : Log.DEBUG;
    }

    public static void d(Object message) {
        if (level() <= Log.DEBUG) {
            Log.d(tag(), String.valueOf(message));
        }
    }

    public static void e(Object message) {
        if (level() <= Log.ERROR) {
            Log.e(tag(), String.valueOf(message));
        }
    }
}
