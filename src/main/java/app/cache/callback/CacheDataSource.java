/*
 * Declares a byte source that copies ranges into a socket writer and accepts written byte ranges.
 */
package app.cache.callback;

import androidx.annotation.NonNull;

import app.cache.flow.SocketDataWriter;

public interface CacheDataSource {

    int readInto(@NonNull SocketDataWriter sink,
            long position,
            int length);

    boolean writeBytes(long position, byte[] data, int length);
}
