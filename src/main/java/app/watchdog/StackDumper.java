/*
 * Formats the main thread's current stack trace as text, one "  at" line per frame, and logs each
 * dump's time and source in a history of up to 100 entries. On API level 29 and above, a call that
 * comes sooner than minIntervalMs of uptime after the last dump returns only a throttle message
 * and leaves lastDumpTime unchanged. Below that level, every call dumps.
 */
package app.watchdog;

import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import c.v.g.e.b.logging.Logger2;
import app.outline.StringFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public final class StackDumper {
    /**
     * Holds null; all members are static, so callers use them through the class.
     */
    public static final StackDumper INSTANCE = null;
    public static long lastDumpTime;
    public static int dumpCount;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    public static LinkedList<String> history = new LinkedList<>();
    public static int minIntervalMs = 1000;

    public static final String dumpStack(String source) {
        StringBuilder sb = new StringBuilder(1024);
        long uptimeMillis = SystemClock.uptimeMillis();
        // For example, with the 1000 ms default on API 29 or later, a call 800 ms after the last
        // dump gets the throttle message, while one at 1200 ms dumps.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || uptimeMillis - lastDumpTime > ((long) minIntervalMs)) {
            try {
                try {
                    // dumpCount and the history are updated before the stack is read, so a failed
                    // read still counts.
                    dumpCount++;
                    recordHistory(source);
                    Thread thread = Looper.getMainLooper().getThread();
                    StackTraceElement[] stackTrace = thread.getStackTrace();
                    if (!(stackTrace.length == 0)) {
                        for (StackTraceElement stackTraceElement : stackTrace) {
                            sb.append("  at " + stackTraceElement + "\n");
                        }
                    } else {
                        sb.append("Thread does not have stack trace.\n");
                    }
                } catch (Exception e) {
                    sb.append("getStackTrace() encountered:\n");
                    sb.append(e.getMessage());
                    sb.append("\n");
                    Logger2.debug("MtDumpStack", e.toString());
                }
            } catch (Throwable ignored) {
            }
            lastDumpTime = uptimeMillis;
        } else {
            sb.append(StringFormatter.newBuilder("Dump Stack too frequently,the interval is less than ").append(minIntervalMs).append(" ms.\n").toString());
        }
        String result = sb.toString();
        return result;
    }

    public static final void recordHistory(String source) {
        // Checks only for equality with 100; this method adds one entry per call after removing at
        // most one, so the history it builds never passes 100.
        if (history.size() == 100) {
            history.pop();
        }
        StringBuilder sb = StringFormatter.newBuilder("t:");
        long currentTimeMillis = System.currentTimeMillis();
        String format = dateFormat.format(new Date(currentTimeMillis));
        history.add(StringFormatter.appendAndFinish(sb.append(format).append(", src:"), source, '\n'));
    }
}
