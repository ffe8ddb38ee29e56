/*
 * Declares block-addressed reads and writes between a RandomAccessFile and a byte array slice that
 * begins at start, plus flush, the only one declared to throw IOException.
 */
package app.cache.io;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface RandomAccessBlockIo {

    int read(
            RandomAccessFile raf,
            long firstBlockNumber,
            long blockOffset,
            int byteCount,
            byte[] array,
            int start);

    void write(
            RandomAccessFile raf,
            long firstBlockNumber,
            long blockOffset,
            int byteCount,
            byte[] array,
            int start);

    void flush(RandomAccessFile raf) throws IOException;
}
