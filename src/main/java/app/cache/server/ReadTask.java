/*
 * Flow callback that ends a read: on completion it releases the socket client and closes the
 * source; on error it completes at once when async, and otherwise posts a ReadTaskRunner built
 * from itself to the socket thread.
 */
package app.cache.server;

import app.cache.flow.FlowCallback;
import app.cache.flow.FlowTask;
import app.cache.flow.SocketDataWriter;

public final class ReadTask implements FlowCallback {
    public final VideoSocketClient scheduler;
    public final SocketDataWriter source;
    public final boolean async;
    public final FlowTask sink;

    @Override
    public void onError() {
        if (!async) {
            scheduler.runOnSocketThread(new ReadTaskRunner(this));
        } else {
            onComplete();
        }
    }

    @Override
    public void onComplete() {
        scheduler.release();
        source.close();
    }

    public ReadTask(VideoSocketClient scheduler,
            SocketDataWriter source, boolean async, FlowTask sink) {
        super();
        this.scheduler = scheduler;
        this.source = source;
        this.async = async;
        this.sink = sink;
    }
}
