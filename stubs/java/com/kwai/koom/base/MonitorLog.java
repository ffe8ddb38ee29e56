// Stands in for KOOM's koom-monitor-base (com.kwai.koom.base, not served): its log.
package com.kwai.koom.base;

import android.util.Log;

public final class MonitorLog {
    private MonitorLog() {
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
