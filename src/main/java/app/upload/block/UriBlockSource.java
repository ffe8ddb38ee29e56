/*
 * Reads blocks of the content behind an Android Uri through a file descriptor from the
 * ContentResolver. The descriptor, its stream and its channel are opened on the first read, reused
 * by later reads and released by close.
 */
package app.upload.block;

import app.puff.cache.PuffCacheUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.pay.CommonUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.UploadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class UriBlockSource extends BlockSource {
    public Uri uri;

    public ParcelFileDescriptor descriptor;
    public FileInputStream stream;
    public FileChannel channel;
    /**
     * Size reported by the descriptor when it is first opened; it only decides whether the channel
     * is read, while block lengths come from totalSize.
     */
    public long size;

    public UriBlockSource(Uri uri, long blockSize, long fileSize) {
        super(blockSize, fileSize);
        this.uri = uri;
    }

    @Override
    public byte[] readBlock(long offset) throws Exception {
        //计算得到分块大小
        int buffLen = (int) (offset + blockSize > totalSize ? totalSize - offset : blockSize);
        //读取文件字节流
        byte[] fileBuffer = new byte[buffLen];


        // When uri is null, the zero-filled buffer sized from totalSize is returned unread.
        if (uri != null) {
            if (descriptor == null) {
                descriptor = CommonUtils.packageContext.getContentResolver()
                        .openFileDescriptor(uri, "r");
            }

            // If the resolver gave no descriptor, the else branch throws an UploadException with a
            // local error.
            if (descriptor != null) {
                if (stream == null) {
                    stream = new FileInputStream(descriptor.getFileDescriptor());
                    size = descriptor.getStatSize();
                    channel = stream.getChannel();
                }

                // allocate gives a heap buffer whose array() is exactly buffLen bytes long, so it
                // can replace fileBuffer directly.
                ByteBuffer buffer = ByteBuffer.allocate(buffLen);
                // getStatSize returns -1 when the size is unknown, and the channel is read anyway.
                // For any offset at or past a known size, the buffer stays zero-filled.
                if (size < 0 || offset < size) {
                    // The position is set on every call, so each read starts at the requested
                    // offset no matter where the previous read stopped.
                    channel.position(offset);
                    // A single channel read may return fewer bytes than requested, so this loops
                    // until the buffer is full; end of stream before that throws.
                    while (buffer.hasRemaining()) {
                        if (channel.read(buffer) < 0) {
                            Puff.Response2 response = PuffCacheUtils.buildLocalError("read file from uri , unexpected end of file");
                            throw new UploadException(new Throwable("read uri file failed"), response);
                        }
                    }
                    fileBuffer = buffer.array();
                }
            } else {
                Puff.Response2 response = PuffCacheUtils.buildLocalError("read file from uri , bytes is null");
                throw new UploadException(new Throwable("read uri file failed"), response);
            }
        }
        return fileBuffer;
    }


    @Override
    public void close() {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                descriptor = null;
            }
        }

        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                stream = null;
            }
        }

        if (channel != null) {
            // Closing the FileInputStream also closes its channel, so the channel is only dropped
            // here. Nulling every field lets a later readBlock reopen everything.
            channel = null;
        }

    }
}
