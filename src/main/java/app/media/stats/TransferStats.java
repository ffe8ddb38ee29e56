package app.media.stats;

import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counters for a single transfer. firstTime, endTime, retryCount and lastStatus start at -1, and
 * the totals start at 0.
 */
public class TransferStats {
    public ArrayList<Pair<Integer, String>> ipHistory;
    public long activeMillis;
    public long endTime;
    public long firstTime;
    public long lastMillis;
    public int lastStatus;
    public StringBuffer log;
    public boolean paused;
    public int retryCount;
    public final CopyOnWriteArrayList<Pair<Integer, Integer>> sizeHistory;
    public int segments;
    public long startMillis;
    public long bytesTotal;
    public CopyOnWriteArrayList<Pair<Integer, Integer>> timeHistory;
    public long totalSize;

    {
        lastStatus = -1;
        this.sizeHistory = new CopyOnWriteArrayList<>();
        this.timeHistory = new CopyOnWriteArrayList<>();
        this.ipHistory = new ArrayList<>();
        startMillis = 0L;
        activeMillis = 0L;
        lastMillis = 0L;
        firstTime = -1L;
        endTime = -1L;
        retryCount = -1;
        totalSize = 0L;
        paused = false;
        log = null;
    }

    /**
     * Adds the time elapsed since lastMillis. Timestamps not later than lastMillis are ignored,
     * and while paused nothing moves. Example: lastMillis 1000, call with 1500 gives activeMillis
     * +500 and lastMillis 1500.
     */
    public final void addActiveTime(long timestamp) {
        if (!this.paused) {
            long last = this.lastMillis;
            if (timestamp > last) {
                this.activeMillis += timestamp - last;
                this.lastMillis = timestamp;
            }
        }
    }
}
