package app.crash.monitor;

import xcrash.ICrashCallback;

/**
 * Told of each crash once its tombstone is written: onCrash(logPath, emergency), xCrash's callback.
 */
public interface CrashListener extends ICrashCallback {
}
