package com.app.library.analytics.core.log;

import analytics.log.TeemoLog;
import app.context.TeemoContext;
import app.observer.StringResultCallback;
import app.observer.TimedValue;

/**
 * Logs, in debug mode, the start of the analytics client in a process (the settings listeners
 * are told the process id once the client started).
 */
public class DebugLogger implements StringResultCallback {
    @Override
    public void onResult(TimedValue<String> result) {
        TeemoContext context = TeemoContext.getInstance();
        if (context == null || !context.isDebugMode()) {
            return;
        }
        TeemoLog.info("DebugLogger", "Teemo started in process " + (result != null ? result.value : null)
                + ", app key " + context.getAppKey() + (context.isTestEnvironment() ? " (test)" : ""));
    }
}
