/*
 * Keeps a bounded in-memory list of trace strings under one lock and joins them into one string
 * for dumping. addTrace appends and trims; dumpTraces concatenates under the same lock.
 */
package c.v.p.debug;

import android.util.ArrayMap;

import java.util.ArrayList;

public class TraceLog {
    /**
     * Guards all three collections; both methods hold it while touching them.
     */
    public static Object LOCK = new Object();

    public static ArrayMap<String, String> tagsByKey = new ArrayMap<>();
    public static ArrayMap<String, String> valuesByKey = new ArrayMap<>();
    public static ArrayList<String> traces = new ArrayList<>();

    public static String TAG = TraceLog.class.getSimpleName();

    // 只保留最近的 500 条 trace
    public static void addTrace(String trace) {
        if (trace == null || trace.length() == 0) {
            return;
        }
        synchronized (LOCK) {
            traces.add(trace);
            // These maps are only trimmed here, by one entry per call once above 100; ArrayMap
            // index 0 is the smallest key hash, not the oldest entry.
            if (tagsByKey.size() > 100) {
                tagsByKey.removeAt(0);
            }
            if (valuesByKey.size() > 100) {
                valuesByKey.removeAt(0);
            }
            // The list grows by one per call, so dropping one oldest entry keeps it at 500.
            if (traces.size() > 500) {
                traces.remove(0);
            }
        }
    }

    public static String dumpTraces() {
        try {
            try {
                StringBuilder sb = new StringBuilder();
                synchronized (LOCK) {
                    // Traces are joined with no separator, so "a" then "b" gives "ab".
                    if (traces.size() > 0) {
                        for (String trace : traces) {
                            sb.append(trace);
                        }
                    }
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // An Exception while building yields a TracePool marker string; any other
                // Throwable yields null.
                return "TracePool-{" + e.getMessage() + "}";
            }
        } catch (Throwable e) {
            return null;
        }
    }
}
