/*
 * Base socket writer that keeps a read position, a closed flag and a stored timeout value; flush2
 * sets the closed flag, and isAvailable returns that same flag.
 */
package app.cache.server;

import app.cache.flow.SocketDataWriter;

public abstract class AbstractCacheSource implements SocketDataWriter {

    public volatile long position = 0;
    public int state;
    public boolean closed;

    @Override
    public void flush2() {
        closed = true;
    }

    @Override
    public void seek(long offset) {
        position = offset;
    }

    @Override
    public long currentPosition() {
        return position;
    }

    @Override
    public boolean isAvailable() {
        return closed;
    }

    @Override
    public void setTimeout(int timeoutMs) {
        state = timeoutMs;
    }
}
