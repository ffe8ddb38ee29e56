/*
 * Combines the range downloads of one PeriodPreloader into one progress stream: onStart is
 * forwarded once, progress is summed into a running byte count, and each onEnd lowers the shared
 * total until the last one completes the preloader.
 */
package app.cache.server

import kotlin.jvm.internal.Ref

class PeriodProgressListener(
    private val preloader: PeriodPreloader,
    private val total: Ref.IntRef
) : StreamCallback {

    /**
     * -1 means no range has started yet.
     */
    private var received = -1L

    @Synchronized
    override fun onStart() {
        if (received < 0) {
            received = 0
            preloader.listener?.onStart()
        }
    }

    @Synchronized
    override fun onProgress(progress: Int, offset: Long, max: Long, bufferSize: Long, bufferCount: Long) {
        received += progress
        preloader.listener?.onProgress(progress, received, max, bufferSize, bufferCount)
    }

    override fun onEnd() {
        // Locks on the preloader rather than this listener.
        synchronized(preloader) {
            total.element = total.element - 1
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("period preload complete one, total=${total.element} $received")
            }
            if (total.element == 0) {
                preloader.onPeriodComplete()
            }
        }
    }
}
