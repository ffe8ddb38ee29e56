/*
 * Reads upload chunks from the bean's content URI. On the first read it opens a read-only
 * ParcelFileDescriptor through the app's ContentResolver, then one FileInputStream and its
 * FileChannel, which later reads reuse until close. Each read takes its size from the chunk
 * strategy and positions the channel at the block's start plus its uploaded bytes. It then stores
 * the chunk's CRC32 under the block index.
 */
package app.upload.parallel;

import app.puff.cache.PuffCacheUtils;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import androidx.collection.SparseArrayCompat;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.error.UploadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.zip.CRC32;

import app.pay.CommonUtils;
import app.upload.okhttp.BaseUploader;
import app.puff.cache.PuffStatics;

public class UriUploadSession extends UploadSession {
    public ParcelFileDescriptor descriptor;
    /**
     * Size reported by the descriptor; it is -1 when unknown, such as for a source that is not a
     * regular file.
     */
    public long fileSize;
    public FileChannel channel;
    public FileInputStream inputStream;

    public UriUploadSession(PuffBean puffBean, PuffStatics uploadStatistics, Puff.Token token, app.puff.upload.BaseUploader blockUploader, BaseUploader.CancelSignal cancelSignal, BaseUploader.ProgressListener2 progressListener, PuffConfig puffConfig) {
        super(puffBean, uploadStatistics, token, blockUploader, cancelSignal, progressListener, puffConfig);
    }

    @Override
    public synchronized Pair<byte[], Integer> readChunk(int chunkIndex, long offset) throws Exception {
        // The method is synchronized because every thread shares one channel position.
        long chunkOffset = getChunkOffset(chunkIndex);
        long uploadedBytes = getUploadedBytes(chunkIndex);
        // The size is bounded by the rest of the block, as in the file-based session.
        Pair<Integer, Integer> nextChunkSize = this.chunkStrategy.nextChunkSize(uploadedBytes, (int) (offset - uploadedBytes));
        int chunkSize = nextChunkSize.first.intValue();
        byte[] bytes = new byte[chunkSize];
        Uri uri = this.puffBean.getUri();
        // With no URI nothing is read: the zero-filled array of chunkSize bytes is checksummed and
        // returned.
        if (uri != null) {
            if (this.descriptor == null) {
                ContentResolver contentResolver = CommonUtils.packageContext.getContentResolver();
                this.descriptor = contentResolver.openFileDescriptor(uri, "r");
            }
            // openFileDescriptor can return null, which is reported as an upload error.
            if (this.descriptor == null) {
                Puff.Response2 buildLocalError = PuffCacheUtils.buildLocalError("read file from uri , bytes is null");
                throw new UploadException(new Throwable("read uri file failed"), buildLocalError);
            }
            // Stream, size and channel are set up together once.
            if (this.inputStream == null) {
                this.inputStream = new FileInputStream(this.descriptor.getFileDescriptor());
                this.fileSize = this.descriptor.getStatSize();
                this.channel = this.inputStream.getChannel();
            }
            // A heap buffer, so array() returns its backing array of exactly chunkSize bytes.
            ByteBuffer buffer = ByteBuffer.allocate(chunkSize);
            long position = chunkOffset + uploadedBytes;
            // A position at or past a known fileSize skips the read and leaves the buffer all
            // zeros; an unknown size (-1) is read anyway. The channel is read until the buffer is
            // full, and an early end of file is an upload error.
            if (this.fileSize < 0 || position < this.fileSize) {
                this.channel.position(position);
                while (buffer.hasRemaining()) {
                    if (this.channel.read(buffer) < 0) {
                        Puff.Response2 buildLocalError = PuffCacheUtils.buildLocalError("read file from uri , unexpected end of file");
                        throw new UploadException(new Throwable("read uri file failed"), buildLocalError);
                    }
                }
                // Replaces the zero-filled array with the filled buffer's backing array.
                bytes = buffer.array();
            }
        }
        SparseArrayCompat<Long> sparseArrayCompat = this.chunkCrcs;
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, 0, chunkSize);
        sparseArrayCompat.put(chunkIndex, Long.valueOf(crc32.getValue()));
        return new Pair<>(bytes, nextChunkSize.second);
    }

    @Override
    public void close() {
        ParcelFileDescriptor parcelFileDescriptor = this.descriptor;
        // Each resource is set to null even when closing fails, so the next readChunk reopens it.
        if (parcelFileDescriptor != null) {
            try {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.descriptor = null;
                }
            } finally {
                this.descriptor = null;
            }
        }
        FileInputStream fileInputStream = this.inputStream;
        if (fileInputStream != null) {
            try {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.inputStream = null;
                }
            } finally {
                this.inputStream = null;
            }
        }
        // The channel is not closed on its own; closing the FileInputStream also closes its
        // channel.
        if (this.channel != null) {
            this.channel = null;
        }
    }
}
