package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/**
 * Log of the share/sign-in platforms, under one tag. The one-letter forms are the short names the
 * platform callbacks use: a debug, b error, c info, d warning.
 */
public final class SNSLog {
    private static final String TAG = "SNS";

    private SNSLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void a(String message) {
        debug(message);
    }

    public static void b(String message) {
        error(message);
    }

    public static void c(String message) {
        info(message);
    }

    public static void d(String message) {
        warning(message);
    }
}
