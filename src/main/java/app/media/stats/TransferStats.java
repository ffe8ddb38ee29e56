package app.media.stats;

import android.util.Pair;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counters for a single playback. prepareStartTime, bufferStartTime, seekTargetSecond and
 * connectTime start at -1, and the totals start at 0.
 */
public class TransferStats {
    public ArrayList<Pair<Integer, String>> errors;
    public long playDuration;
    public long bufferStartTime;
    public long prepareStartTime;
    public long segmentStartPosition;
    public int connectTime;
    public StringBuffer log;
    public boolean seeking;
    public int seekTargetSecond;
    public final CopyOnWriteArrayList<Pair<Integer, Integer>> seekBufferings;
    public int bufferStartPosition;
    public long lastSeekPosition;
    public long bytesTotal;
    public CopyOnWriteArrayList<Pair<Integer, Integer>> bufferings;
    public long lastBufferEndTime;

    {
        connectTime = -1;
        this.seekBufferings = new CopyOnWriteArrayList<>();
        this.bufferings = new CopyOnWriteArrayList<>();
        this.errors = new ArrayList<>();
        lastSeekPosition = 0L;
        playDuration = 0L;
        segmentStartPosition = 0L;
        prepareStartTime = -1L;
        bufferStartTime = -1L;
        seekTargetSecond = -1;
        lastBufferEndTime = 0L;
        seeking = false;
        log = null;
    }

    /**
     * Adds the time played since segmentStartPosition. Positions not later than it are ignored,
     * and while seeking nothing moves. Example: segmentStartPosition 1000, call with 1500 gives
     * playDuration +500 and segmentStartPosition 1500.
     */
    public final void recordPosition(long timestamp) {
        if (!this.seeking) {
            long last = this.segmentStartPosition;
            if (timestamp > last) {
                this.playDuration += timestamp - last;
                this.segmentStartPosition = timestamp;
            }
        }
    }
}
