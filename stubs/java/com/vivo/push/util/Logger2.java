// Stand-in for the vivo push SDK (not served): its log.
package com.vivo.push.util;

import android.util.Log;

public final class Logger2 {

    private Logger2() {
    }

    public static void logException(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
