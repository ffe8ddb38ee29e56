/*
 * Reads upload chunks from the bean's file path through one RandomAccessFile, opened on first read
 * and kept until close. Each read asks the chunk strategy for the size and reads that many bytes
 * from the block's start plus what it has already uploaded. It then stores the chunk's CRC32 under
 * the block index.
 */
package app.upload.parallel;

import app.puff.cache.PuffCacheUtils;
import android.util.Pair;

import androidx.collection.SparseArrayCompat;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.error.UploadException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;

import app.pay.CommonUtils;
import app.upload.okhttp.BaseUploader;
import app.puff.cache.PuffStatics;

public class RandomAccessUploadSession extends UploadSession {
    public RandomAccessFile randomAccessFile;

    public RandomAccessUploadSession(PuffBean puffBean, PuffStatics uploadStatistics, Puff.Token token, app.puff.upload.BaseUploader blockUploader, BaseUploader.CancelSignal cancelSignal, BaseUploader.ProgressListener2 progressListener, PuffConfig puffConfig) {
        super(puffBean, uploadStatistics, token, blockUploader, cancelSignal, progressListener, puffConfig);
    }

    @Override
    public synchronized Pair<byte[], Integer> readChunk(int chunkIndex, long offset) throws Exception {
        // The method is synchronized so the seek and read on the shared file pointer are not
        // interleaved across threads.
        long chunkOffset = getChunkOffset(chunkIndex);
        long uploadedBytes = getUploadedBytes(chunkIndex);
        // The limit is what remains of the block: offset, the block size, minus the bytes already
        // uploaded.
        Pair<Integer, Integer> nextChunkSize = this.chunkStrategy.nextChunkSize(uploadedBytes, (int) (offset - uploadedBytes));
        int intValue = ((Integer) nextChunkSize.first).intValue();
        byte[] bytes = new byte[intValue];
        if (this.randomAccessFile == null) {
            this.randomAccessFile = new RandomAccessFile(this.puffBean.getFilePath(), "r");
        }
        try {
            this.randomAccessFile.seek(chunkOffset + uploadedBytes);
            // The whole chunk is read; an early end of file is an upload error.
            this.randomAccessFile.readFully(bytes, 0, intValue);
        } catch (IOException e) {
            Puff.Response2 buildLocalError = PuffCacheUtils.buildLocalError(e.getMessage());
            // The local error response travels with the exception to the caller.
            throw new UploadException(e, buildLocalError);
        }
        SparseArrayCompat<Long> sparseArrayCompat = this.chunkCrcs;
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, intValue);
        // The stored CRC is replaced on each read, so it belongs to the latest chunk read for that
        // block.
        sparseArrayCompat.put(chunkIndex, Long.valueOf(crc32.getValue()));
        return new Pair<>(bytes, nextChunkSize.second);
    }

    @Override
    public void close() {
        if (this.randomAccessFile != null) {
            try {
                try {
                    this.randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.randomAccessFile = null;
                }
            } finally {
                // The field is cleared even when close fails, so a later readChunk opens the file
                // again.
                this.randomAccessFile = null;
            }
        }
    }
}
