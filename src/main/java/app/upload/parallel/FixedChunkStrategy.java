/*
 * Gives every chunk the same configured size, capped by the caller's limit and the bytes left, and
 * only records speed reports in SpeedMonitor.
 */
package app.upload.parallel;

import android.util.Pair;

import app.puff.cache.SpeedMonitor;

public class FixedChunkStrategy extends ChunkStrategy {
    public final long fixedChunkSize;
    public final long totalSize;

    public FixedChunkStrategy(long totalFileSize, long fixedChunkSize) {
        this.totalSize = totalFileSize;
        this.fixedChunkSize = fixedChunkSize;
    }

    @Override
    public Pair<Integer, Integer> nextChunkSize(long offset, int chunkSize) {
        int nextChunkSize = (int) this.fixedChunkSize;
        if (nextChunkSize > chunkSize) {
            nextChunkSize = chunkSize;
        }
        if (this.totalSize - offset < nextChunkSize) {
            nextChunkSize = (int) (this.totalSize - offset);
        }
        // The sequence index is always 0, since nothing is ever adjusted.
        return new Pair<>(Integer.valueOf(nextChunkSize), 0);
    }

    @Override
    public void reportSpeed(long chunkSize, long costTime, boolean success, int seqIndex) {
        SpeedMonitor.recordSpeed(chunkSize, costTime);
    }
}
