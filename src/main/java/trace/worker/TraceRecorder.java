package trace.worker;

import org.json.JSONArray;

/**
 * The method trace of the main thread around an ANR: the stack samples AnrMonitor took (their
 * times as offsets from its start, 0 for an unused slot) up to the ANR.
 */
public final class TraceRecorder {

    private TraceRecorder() {
    }

    /** The sample times at or before elapsedMs, oldest first. */
    public static JSONArray getMethodInfo(long elapsedMs, long[] sampleTimes) {
        JSONArray result = new JSONArray();
        if (sampleTimes == null) {
            return result;
        }
        for (long time : sampleTimes) {
            if (time > 0 && time <= elapsedMs) {
                result.put(time);
            }
        }
        return result;
    }
}
