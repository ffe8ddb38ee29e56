package trace.worker;

import org.json.JSONArray;

import trace.model.SlowMethodRecord;

import java.util.LinkedList;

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
    /** The longest method of the last snapshot: its duration (-1 for none), id and start offset. */
    public static long maxTime = -1L;
    public static int maxMethod = -1;
    public static long sampleDepths;

    /** The methods a snapshot found: one record per run of samples of the same method. */
    public static final class TraceSnapshot {
        public final LinkedList<SlowMethodRecord> entries;

        public TraceSnapshot(LinkedList<SlowMethodRecord> entries) {
            this.entries = entries;
        }
    }

    /**
     * Groups the samples taken up to elapsedMs (sampleTimes offsets, sampleIndexes the method
     * sampled at each) into runs of one method, each lasting until the next method's sample, and
     * keeps the longest in maxTime, maxMethod and sampleDepths.
     */
    public static TraceSnapshot takeSnapshot(long[] sampleTimes, int[] sampleIndexes,
            LinkedList<SlowMethodRecord> entries, long elapsedMs) {
        if (sampleTimes == null || sampleIndexes == null) {
            return null;
        }
        int count = Math.min(sampleTimes.length, sampleIndexes.length);
        int start = -1;
        for (int i = 0; i <= count; i++) {
            boolean used = i < count && sampleTimes[i] > 0 && sampleTimes[i] <= elapsedMs;
            if (start >= 0 && (!used || sampleIndexes[i] != sampleIndexes[start])) {
                long end = used ? sampleTimes[i] : elapsedMs;
                long duration = end - sampleTimes[start];
                entries.add(new SlowMethodRecord((int) sampleTimes[start], (int) duration,
                        sampleIndexes[start], 0, i - start));
                if (duration > maxTime) {
                    maxTime = duration;
                    maxMethod = sampleIndexes[start];
                    sampleDepths = sampleTimes[start];
                }
                start = -1;
            }
            if (used && start < 0) {
                start = i;
            }
        }
        return new TraceSnapshot(entries);
    }

    /** The snapshot's records, each as its text form. */
    public static JSONArray toJsonArray(TraceSnapshot snapshot) {
        JSONArray result = new JSONArray();
        for (SlowMethodRecord record : snapshot.entries) {
            result.put(record.toString());
        }
        return result;
    }
}
