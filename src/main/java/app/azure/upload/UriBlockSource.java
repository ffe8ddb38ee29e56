/*
 * Reads blocks of content behind a URI through the app's content resolver, opening a file
 * descriptor, stream and channel on the first read and reusing them for later blocks. Each read
 * moves the channel to the requested offset and fills a block-sized buffer, so blocks can be read
 * in any order until close releases the descriptor and stream.
 */
package app.azure.upload;

import app.puff.cache.PuffCacheUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.UploadException;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import app.pay.CommonUtils;

public class UriBlockSource extends BlockSource {
    public Uri uri;
    public ParcelFileDescriptor descriptor;
    public FileInputStream stream;
    public FileChannel channel;
    public long size;

    public UriBlockSource(Uri uri, long blockSize, long fileSize) {
        super(blockSize,fileSize);
        this.uri = uri;
    }

    @Override
    public byte[] readBlock(long offset)throws Exception {
        long b = blockSize, s = fileSize;
        // Same block length as the file source: the last block holds only what remains between
        // offset and fileSize.
        int blockSize = (int)(offset + b > s ? s - offset : b);
        byte[] bytes = new byte[blockSize];
        // Without a URI the zero-filled array is returned as is.
        if(uri != null) {
            if(descriptor == null) {
                descriptor = CommonUtils.appContext.getContentResolver().openFileDescriptor(uri, "r");
            }

            // openFileDescriptor can return null, which is turned into an UploadException with a
            // local error response.
            if (descriptor == null) {
                Puff.Response2 r = PuffCacheUtils.buildLocalError("read file from uri , bytes is null");
                throw new UploadException(new Throwable("read uri file failed"), r);
            }
            if (stream == null) {

                stream = new FileInputStream(descriptor.getFileDescriptor());
                // size is the descriptor's own stat size, separate from fileSize. When it is known,
                // reads only happen below it.
                size = descriptor.getStatSize();
                channel = stream.getChannel();

            }
            ByteBuffer out = ByteBuffer.allocate(blockSize);
            // At or past a known size, the zero-filled array of the requested length is returned,
            // not an empty one. An unknown size (-1) is read anyway.
            if (size < 0 || offset < size) {
                channel.position(offset);
                // A single read may fill only part of the buffer, so reading repeats until the
                // block is full; reaching end of stream first means the content is shorter than
                // fileSize, and the upload fails.
                while (out.hasRemaining()) {
                    if (channel.read(out) < 0) {
                        Puff.Response2 r = PuffCacheUtils.buildLocalError("read file from uri , unexpected end of file");
                        throw new UploadException(new Throwable("read uri file failed"), r);
                    }
                }
                // The buffer's own backing array is returned, so it has exactly blockSize bytes.
                bytes = out.array();
            }

        }
        return bytes;
    }

    @Override
    public void close() {
        if(descriptor != null) {
            try{
                descriptor.close();
            }catch(IOException e) {
                e.printStackTrace();
            }finally {
                descriptor = null;
            }
        }

        if(stream != null) {
            try{
                stream.close();
            }catch(IOException e) {
                e.printStackTrace();
            }finally {
                stream = null;
            }
        }

        // The channel belongs to the stream, so closing the stream above also closes it; only the
        // reference is dropped here.
        if(channel != null){
            channel = null;
        }
    }
}
