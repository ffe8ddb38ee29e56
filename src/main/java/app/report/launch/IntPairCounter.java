/*
 * Keeps int values in a two-level sparse map, outer key to inner key to value. Every method is
 * synchronized on the instance, so each read or change happens as one step.
 */
package app.report.launch;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * A collection of int values keyed by an (outer, inner) int pair.
 */
public final class IntPairCounter {

    public final SparseArray<SparseIntArray> counts;

    public IntPairCounter() {
        counts = new SparseArray<>();
    }

    /**
     * Counts inner entries across all outer keys. For example, outer 1 holding inners {2,3} and
     * outer 4 holding {5} gives 3.
     */
    public synchronized int size2() {
        final SparseArray<SparseIntArray> counts = this.counts;
        final int size = counts.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            count += counts.valueAt(i).size();
        }
        return count;
    }

    /**
     * Returns the stored value, or defaultValue when either key is absent. An emptied inner map
     * stays in place but adds nothing to size2.
     */
    public synchronized int removeValue(int outer, int inner, int defaultValue) {
        final SparseIntArray counts = this.counts.get(outer);
        if (counts == null) {
            return defaultValue;
        }
        int oldValue = counts.get(inner, defaultValue);
        counts.delete(inner);
        return oldValue;
    }

    /**
     * Returns the previous value, or defaultValue when absent. A missing outer key gets a new
     * inner map holding just this entry.
     */
    public synchronized int replaceValue(int outer, int inner, int value, int defaultValue) {
        final SparseArray<SparseIntArray> countsCache = counts;
        final SparseIntArray counts = countsCache.get(outer);
        if (counts != null) {
            int oldValue = counts.get(inner, defaultValue);
            counts.put(inner, value);
            return oldValue;
        } else {
            SparseIntArray newCounts = new SparseIntArray();
            newCounts.put(inner, value);
            countsCache.put(outer, newCounts);
            return defaultValue;
        }
    }
}
