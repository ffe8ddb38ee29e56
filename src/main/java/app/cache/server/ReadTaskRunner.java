package app.cache.server;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Runs on the socket thread after a synchronous read failed: the same task is served once more
 * through the client's secondary (uncached) flow. Its callback is async, so a second failure only
 * cleans up; an exception from the retry cleans up as well.
 */
public final class ReadTaskRunner implements Function1<VideoSocketClient, Unit> {
    public final ReadTask readTask;

    public ReadTaskRunner(ReadTask readTask) {
        this.readTask = readTask;
    }

    @Override
    public Unit invoke(VideoSocketClient client) {
        ReadTask retry = new ReadTask(client, readTask.source, true, readTask.sink);
        try {
            client.writeFlow(readTask.source, readTask.sink, retry, false);
        } catch (Exception e) {
            CacheLog.logError(e);
            retry.onComplete();
        }
        return Unit.INSTANCE;
    }
}
