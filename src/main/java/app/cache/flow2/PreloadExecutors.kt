/*
 * Holds shared executors for preload work, created on first access so the queue choice reads
 * CacheConfig at that moment. The preload pool runs a single thread. Its queue is unbounded under
 * the WAIT overflow policy; otherwise it holds one waiting task, a plain queue for FIFO order and
 * a deque in other cases. When the thread is busy and that slot is full, a further submission
 * throws RejectedExecutionException.
 */
package app.cache.flow2

import app.cache.config.CacheConfig
import com.renvozo.lib.videocache3.preload.PreloadOrder
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max

internal object PreloadExecutors {

    private val preloadQueueLazy = lazy<BlockingQueue<Runnable>> {
        when {
            CacheConfig.overflowPolicy == PreloadOverflowPolicy.WAIT -> LinkedBlockingQueue<Runnable>()
            CacheConfig.preloadOrder == PreloadOrder.FIFO -> LinkedBlockingQueue<Runnable>(1)
            else -> LinkedBlockingDeque<Runnable>(1)
        }
    }

    private val preloadExecutorLazy = lazy {
        val rejectHandler = ThreadPoolExecutor.AbortPolicy()
        val corePoolSize = 1
        val maximumPoolSize = 1
        // Reading preloadQueue here creates the queue if it does not exist yet; the lone worker
        // thread exits after 10 idle seconds.
        ThreadPoolExecutor(
            corePoolSize,
            max(1, minOf(maximumPoolSize, corePoolSize)),
            10,
            TimeUnit.SECONDS,
            preloadQueue,
            rejectHandler
        ).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    val preloadQueue: BlockingQueue<Runnable> by preloadQueueLazy

    val executePreloadThreadPool: ThreadPoolExecutor by preloadExecutorLazy

    val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool().apply {
        if (this is ThreadPoolExecutor) {
            corePoolSize = 2
            setKeepAliveTime(10, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }
    }
}
