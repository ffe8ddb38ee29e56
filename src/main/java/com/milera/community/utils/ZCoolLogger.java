package com.milera.community.utils;

import android.util.Log;

/** The oldest screens' log. */
public final class ZCoolLogger {

    private ZCoolLogger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
