/*
 * Re-serves a read task's source and sink through its scheduler after decrementing the scheduler's
 * request count.
 */
package app.cache.server

class RetryFlowLambda(private val readTask: ReadTask) : (VideoSocketClient) -> Unit {

    override operator fun invoke(client: VideoSocketClient) {
        readTask.scheduler.requestCount.decrementAndGet()
        readTask.scheduler.serveRequest(readTask.source, readTask.sink)
    }
}
