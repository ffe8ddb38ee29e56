/*
 * Serves cached data for one video source to local player sockets and to preload downloads.
 * serveRequest counts each request, reuses or creates a callback for its writer, and passes the
 * task to a primary cache flow through writeFlow. When a socket write fails with an IOException,
 * it retries on a secondary flow. A socket writer writes only while its socket is registered in a
 * shared map, and a preload writer ends its download by throwing once a size limit is reached.
 * Each map is locked on itself and each flow on itself, and release clears the flows and callbacks
 * when the request count drops to zero.
 */
package app.cache.server

import android.content.Context
import android.util.Log
import app.cache.config.CacheConfig
import app.cache.config.CacheFactory
import app.cache.flow.AbstractCacheFlow
import app.cache.flow.CacheFlowFactory
import app.cache.flow.SocketDataWriter as DataWriter
import app.cache.flow.FlowCallback
import app.cache.flow.FlowTask
import mp4.parser.Mp4DurationAnalyzer
import app.media.stats.ErrorInfo
import com.renvozo.lib.videocache3.chain.ChainInterruptException
import com.renvozo.lib.videocache3.mp4.Mp4Analyzer
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.io.BufferedOutputStream
import java.io.IOException
import java.net.Socket
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min

class VideoSocketClient(
    private val context: Context,
    // 客户端播放视频源地址
    private val sourceUrl: String,
    // 客户端缓存文件名
    private val sourceFileName: String,
    // 客户端播放文件名
    private val realPlayFileName: String,
    private val serverBuilder: CacheFactory,
    private val onSocketShutdownListener: CacheToken
) {

    /**
     * Each serveRequest raises this count and each release lowers it. Only the step that reaches
     * zero clears the caches and callbacks.
     */
    var requestCount = AtomicInteger(0)

    /**
     * Holds the live sockets and their writers. A SocketDataWriter only writes while its socket is
     * still a key here. writeFlow adds entries for non-preload tasks and removeSocket takes them
     * out. Access is locked on the map itself.
     */
    private val socketDataWriters by lazy { ConcurrentHashMap<Socket, DataWriter>() }
    /**
     * Holds one callback per writer. SocketDataWriter compares by socket, so all writers on the
     * same socket share one entry. Entries leave through removeSocket or PreloadWriter.close, or
     * all at once in release.
     */
    private val flowCallbacks by lazy { ConcurrentHashMap<DataWriter, FlowCallback>() }
    /**
     * A single worker with an unbounded queue runs blocks one at a time, in the order they were
     * submitted. The core thread may time out, so the thread stops after 5 idle seconds.
     */
    private val handleClientSocketThread by lazy {
        val exec = ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, LinkedBlockingQueue())
        exec.allowCoreThreadTimeOut(true)

        return@lazy exec
    }

    /**
     * These flows are created on first use in writeFlow: the primary with main=true and the
     * secondary, used for retries, with main=false. Each is used under a lock on itself.
     */
    var primaryWriter: AbstractCacheFlow? = null
    var secondaryWriter: AbstractCacheFlow? = null

    /**
     * PreloadWriter sets this when MP4 analysis finishes or fails. Each later non-preload
     * writeFlow passes it to the played file's statistic.
     */
    var preloadStatus: ErrorInfo? = null

    /**
     * Queues the block on the single worker, with this client as its receiver.
     */
    fun runOnSocketThread(block: VideoSocketClient.() -> Unit) {
        handleClientSocketThread.execute { block.invoke(this) }
    }

    /**
     * Example: after two serveRequest calls the count is 2. The first release leaves it at 1 and
     * does nothing more. The second release brings it to 0, which clears both flows and all
     * callbacks. Sockets are not closed here and the socket map is left as it is.
     */
    fun release() {
        requestCount.decrementAndGet()
        val count = requestCount.get()
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("handleFlowCallback requestCount=$count ")
        }
        if (count == 0) {
            if (CacheLog.isLoggable()) {
                CacheLog.logInfo("Debug::VideoSocketClient shutdown().socketDataWriters size=${socketDataWriters.size}")
            }

            primaryWriter?.let {
                // This takes the same lock as processTask in writeFlow, so a cache is never
                // cleared while that flow is processing a task.
                synchronized(it) {
                    it.clearCache()
                }
            }
            secondaryWriter?.let {
                synchronized(it) {
                    it.clearCache()
                }
            }

            // This lock matches the getOrPut in serveRequest, so a callback cannot be created in
            // the middle of clearing.
            synchronized(flowCallbacks) {
                flowCallbacks.clear()
            }
        }
    }

    /**
     * 处理一次数据请求：为写入者获取或创建回调，并交给主缓存流处理
     */
    fun serveRequest(socketDataWriter: DataWriter, task: FlowTask) {
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("SocketClient ${this}:${socketDataWriter.hashCode()} is processing ! " + "current thread = ${Thread.currentThread().name}#${Thread.currentThread().id}")
        }

        // The count goes up before any work is done. The non-retry failure path below balances it
        // with release.
        requestCount.getAndIncrement()

        // The lock makes the lookup and the creation one step, so a writer gets exactly one
        // ReadTask, and later requests on the same writer reuse it.
        val flowCallback: FlowCallback = synchronized(flowCallbacks) {
            flowCallbacks.getOrPut(socketDataWriter) {
                val preLoad = task.isPreLoad()
                ReadTask(this, socketDataWriter, preLoad, task)
            }
        }

        try {
            writeFlow(socketDataWriter, task, flowCallback, true)
        } catch (t: Throwable) {
            // Socket写入时的IO异常改用备用缓存流重试
            if (t is IOException && socketDataWriter is SocketDataWriter) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("nocache flow retry start")
                }
                try {
                    // The retry runs on the secondary flow, and any failure it has is swallowed.
                    // This path neither calls release nor closes the writer. The original error is
                    // still logged and reported below.
                    writeFlow(socketDataWriter, task, flowCallback, false)
                } catch (e: Exception) {
                }

            } else {
                // This branch handles other errors, and any error from a writer that is not a
                // socket writer, such as a PreloadWriter ending its download by throwing. It
                // lowers the count and closes the writer, which removes that writer's callback.
                release()
                socketDataWriter.close()
            }

            CacheLog.logError(t)

            val statistic = StatisticManager.getStatistic(task.sourceFileName)
            // The report keeps at most the first 350 characters. A 1000-character trace is cut to
            // 350, and a shorter trace is sent whole. If no statistic exists for the file, nothing
            // is reported.
            Log.getStackTraceString(t).apply {
                statistic?.error(substring(0, min(length, 350)))
            }
        }
    }

    @Throws(ChainInterruptException::class)
    fun writeFlow(
        socketDataWriter: DataWriter, task: FlowTask, flowCallback: FlowCallback, main: Boolean
    ) {
        // When proxyUrlParams is null, fragment caching defaults to enabled.
        if (main && primaryWriter == null) {
            primaryWriter = CacheFlowFactory.createCacheFlow(
                context, serverBuilder, sourceUrl, task.dispatch, true, task.proxyUrlParams?.fragmentCacheEnable ?: true
            )
        }

        if (!main && secondaryWriter == null) {
            secondaryWriter = CacheFlowFactory.createCacheFlow(
                context, serverBuilder, sourceUrl, task.dispatch, false, task.proxyUrlParams?.fragmentCacheEnable ?: true
            )
        }

        val cacheFlow = if (main) {
            primaryWriter
        } else {
            secondaryWriter
        }

        // Only socket writers have a socket. Preload writers give null here and are never
        // registered.
        val socket = if (socketDataWriter is SocketDataWriter) {
            socketDataWriter.socket
        } else {
            null
        }

        // Registering the socket is what lets SocketDataWriter.writeData send bytes, because
        // writeData skips any socket that is missing from the map.
        if (!task.isPreLoad()) {
            synchronized(socketDataWriters) {
                if (socket != null) {
                    socketDataWriters[socket] = socketDataWriter
                }
                if (CacheLog.isLoggable()) {
                    CacheLog.logInfo("Debug::socket=$socket ,dataWriter=$socketDataWriter,size=${socketDataWriters.size}")
                }
            }
            val playFileName = task.sourceFileName
            preloadStatus?.let { StatisticManager.getStatistic(playFileName)?.preloadStatus(it) }
        }

        // The task runs under the flow's own lock, so each flow handles one task at a time. If the
        // factory gave back null, nothing is processed.
        cacheFlow?.let {
            synchronized(it) {
                it.processTask(task, socketDataWriter, flowCallback)
            }
        }
    }

    /**
     * Sends range data to one player socket. Equality and hash use only the socket.
     */
    inner class SocketDataWriter(val socket: Socket) : AbstractCacheSource() {

        /**
         * The stream is opened on the first non-empty write. Because it is buffered, bytes reach
         * the socket only when the buffer fills or a flush runs on close.
         */
        private var outputStream: BufferedOutputStream? = null

        @Throws(Exception::class)
        override fun writeData(buffer: ByteArray?, rangePosition: Long, rangeDataSize: Int) {
            // A null buffer or a closed socket makes the write a silent no-op.
            if (buffer == null || socket.isClosed) {
                return
            }
            try {
                if (rangeDataSize > 0) {
                    if (outputStream == null) {
                        outputStream = BufferedOutputStream(socket.getOutputStream())
                    }

                    if (outputStream != null) {
                        // This check runs under the map lock. If removeSocket has already
                        // unregistered the socket, the data is dropped quietly and no error is
                        // raised.
                        val removed: Boolean = synchronized(socketDataWriters) {
                            socketDataWriters[socket] == null || socket.isClosed
                        }

                        if (!removed) {
                            // Only the first rangeDataSize bytes of the buffer are written.
                            // rangePosition appears only in the log.
                            outputStream!!.write(buffer, 0, rangeDataSize)
                        }
                    }
                }
            } catch (e: Exception) {
                CacheLog.logWarning("Debug::dataWriter=$this , socket:$socket write exception:$e ,rangePosition=$rangePosition,dataSize=$rangeDataSize")
                // The socket is closed without a flush because the stream has already failed. The
                // error is then rethrown, so serveRequest sees the IOException and retries on the
                // secondary flow.
                removeSocket(false)
                throw e
            }
        }

        override fun close() {
            removeSocket(true)
        }

        /**
         * Errors from the flush or the close are swallowed. The finally block always unregisters
         * the socket and this writer's callback, even if the socket was already closed.
         */
        fun removeSocket(flushWhenClose: Boolean) {
            // 有可能已经关闭
            try {
                if (!socket.isClosed) {
                    if (flushWhenClose) {
                        flushOutput()
                    }
                    socket.close()
                }
            } catch (e: Exception) {
            } finally {
                synchronized(socketDataWriters) {
                    socketDataWriters.remove(socket)
                }

                synchronized(flowCallbacks) {
                    flowCallbacks.remove(this)
                }
                if (CacheLog.isLoggable()) {
                    CacheLog.logInfo("Debug::dataWriter=$this remove socket:$socket ,size=${socketDataWriters.size},flush=$flushWhenClose")
                }
            }
        }

        fun flushOutput() {
            try {
                CacheLog.logDebug("Debug::dataWriter=$this , socket:$socket call flush() out=${outputStream?.toString()}")
                // This is a no-op if no write ever opened the stream. A failed flush closes the
                // socket without flushing again.
                outputStream?.flush()
            } catch (e: Exception) {
                removeSocket(false)
            }
        }

        /**
         * Two SocketDataWriter objects on the same socket are equal. Any other object falls back
         * to the inherited equals.
         */
        override fun equals(other: Any?): Boolean = when (other) {
            is SocketDataWriter -> {
                socket == other.socket
            }
            else -> super.equals(other)
        }

        override fun hashCode(): Int {
            return socket.hashCode()
        }
    }

    /**
     * Sends no data onward. It counts the downloaded bytes and throws from writeData to end the
     * preload, either at maxDownloadSize or at the size found by MP4 analysis.
     */
    open inner class PreloadWriter(
        val maxDownloadSize: Long, private val preLoadConfig: CacheConfig
    ) : AbstractCacheSource() {

        /**
         * Receives onStart, onProgress and onEnd. It is set to null on close, so onEnd fires only
         * once.
         */
        private var listener = preLoadConfig.sizeStrategy
        private val rangeBuffer = preLoadConfig.networkConfig

        var mp4Analyzer: Mp4Analyzer? = null
            private set
        var downloadedSize: Long = 0
            private set
        /**
         * This stays 0 until analysis yields a target size, and from then on it is the size at
         * which the preload stops.
         */
        private var analyzedSize: Long = 0

        init {
            // An analyzer exists only in PERIOD mode. It is configured with the timeout and the
            // download cap.
            if (preLoadConfig.preloadMode == PreloadMode.PERIOD) {
                mp4Analyzer = Mp4DurationAnalyzer()
            }
            mp4Analyzer?.configure(preLoadConfig.timeoutMillis, maxDownloadSize)

            listener?.onStart()
        }

        override fun writeData(buffer: ByteArray?, rangePosition: Long, rangeDataSize: Int) {
            downloadedSize += rangeDataSize

            listener?.onProgress(
                rangeDataSize, downloadedSize, analyzedSize, maxDownloadSize, state.toLong()
            )

            // This is true when maxDownloadSize is positive and at most downloadedSize. Example:
            // with a cap of 1000, writes totalling 1200 throw. A cap of 0 or below turns the check
            // off.
            if (maxDownloadSize in 1..downloadedSize) {
                throw Exception("download complete,maxDownloadSize=$maxDownloadSize fileName=$sourceFileName")
            }

            Objects.requireNonNull(rangeBuffer)
            // Without an analyzer, only the size cap above applies.
            val analyzer = mp4Analyzer ?: return

            // Once a target is known, the analyzer is not called again. Example: with a target of
            // 500000, the first write that brings downloadedSize to 500000 or more throws.
            if (analyzedSize > 0) {
                if (downloadedSize >= analyzedSize) {
                    // 分析完成后抛出
                    throw Exception("period preload complete,targetDownloadSize=$analyzedSize $downloadedSize $rangePosition")
                }
                return
            }

            try {
                val result = analyzer.analyze(buffer!!, 0, rangeDataSize, rangePosition.toInt())
                // A result of -1 means no size was found yet, so the next chunk is analyzed again.
                if (result != -1) {
                    analyzedSize = result.toLong()
                    preloadStatus = ErrorInfo(result, analyzer.marker, null, 4)

                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("preload analyze complete: $result , time:${analyzer.costTime}")
                    }
                }
            } catch (e: Mp4Analyzer.Mp4AnalyzeException) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("preload analyze exception: $e")
                }
                preloadStatus = ErrorInfo(e.errorCode, null, e, 2)

                // The error is rethrown unless the mode is DYNAMIC and the code is -4. In that
                // case the target becomes the download cap, so the preload goes on until the cap
                // is reached.
                if (preLoadConfig.preloadMode != PreloadMode.DYNAMIC || e.errorCode != -4) {
                    throw e
                }

                analyzedSize = maxDownloadSize
            }
        }

        /**
         * The callback is removed so that the writer leaves no entry behind.
         */
        override fun close() {
            listener?.onEnd()
            listener = null
            synchronized(flowCallbacks) {
                flowCallbacks.remove(this)
            }
        }
    }
}
