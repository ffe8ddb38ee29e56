/*
 * Sizes upload chunks and takes back measured transfer times that may change later sizes.
 */
package app.upload.parallel;

import android.util.Pair;

public abstract class ChunkStrategy {
    public abstract Pair<Integer, Integer> nextChunkSize(long offset, int maxSize);

    public abstract void reportSpeed(long length, long timeMills, boolean success, int seqIndex);
}
