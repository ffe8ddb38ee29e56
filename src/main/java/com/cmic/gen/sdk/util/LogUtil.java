/*
 * Static logging that sends error and debug messages to Android's Log under tags prefixed
 * "CMCC-SDK:", dropping all of them until setDebug(true).
 */
package com.cmic.gen.sdk.util;

import android.util.Log;

import app.outline.StringFormatter;

public class LogUtil {
    private static boolean debug = false;
    private static final LogUtil instance = new LogUtil();
    public static void e(String tag, String message) {
        if (debug) {
            // Concatenating with "" turns a null message into the text "null".
            Log.e(StringFormatter.concat("CMCC-SDK:", tag), "" + message);
        }
    }


    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d(StringFormatter.concat("CMCC-SDK:", tag), "" + message);
        }
    }
}
