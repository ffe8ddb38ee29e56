/*
 * Positioned sink for chain output: seekable, timed writes of byte ranges, then flush and close.
 */
package app.cache.flow;

public interface SocketDataWriter {
    boolean isAvailable();

    long currentPosition();

    void seek(long position);

    void setTimeout(int timOut);

    void writeData(byte[] data, long startPosition, int pieceLength);

    void flush2();

    void close();
}
