/*
 * Runs a loopback HTTP proxy that serves video data through per-file VideoSocketClient instances
 * and queues background preload jobs. fetch sends a PreloadRequest to one of two paths.
 * proxyAndDeliver starts the ServerSocket on demand, stores the request's video data in beanCache,
 * registers playback statistics and hands the caller a URL. submitPreload queues a job that waits
 * on PreloadGate and then runs the same delivery followed by dispatchFlow. Incoming sockets go
 * through handleSocketRequest, which parses the header, resolves the real play URL from beanCache
 * and also calls dispatchFlow, so playback and preload share clients through memoryCache.
 */
package app.cache.server

import android.content.Context
import android.text.TextUtils
import android.util.LruCache
import app.cache.config.CacheFactory
import app.cache.flow.FlowTask
import app.cache.flow2.CacheUrlUtils
import app.cache.flow2.CacheFileUtils
import app.cache.flow2.NoOpRunnable
import app.cache.flow2.PreloadExecutors
import app.media.stats.TraceRecorder
import app.preload.BlockCheckTask
import app.preload.PreloadGate
import app.video.params.CacheParams
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.lib.videocache3.preload.PreloadMode
import com.renvozo.lib.videocache3.statistic.StatisticManager
import video.cache.url.VideoUrlResolver
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.LinkedBlockingDeque
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * One instance owns the server socket, its port and both LRU caches; socket state is read and
 * changed only under synchronized(this).
 */
class ProxyServer(context: Context, private val serverBuilder: CacheFactory) : CacheChecker,
    CacheToken {

    // Single thread executor that runs the socket server loop.
    private val blockThreadLazy =
        lazy { Executors.newSingleThreadExecutor(ServerThreadFactory) }
    /**
     * Holds at most five clients, keyed by the file name of the real play URL; dispatchFlow reads
     * and fills it only while holding its lock, so two concurrent dispatches for one key cannot
     * both create a client.
     */
    val memoryCache = LruCache<String, VideoSocketClient>(5)
    /**
     * Video data keyed by source URL and filled by proxyAndDeliver; a miss turns off useCache on
     * the request and passes a null bean to VideoUrlResolver.pickUrl.
     */
    private val beanCache = LruCache<String, VideoDataBean?>(20)
    private val appContext = context.applicationContext
    private val fileNameGenerator = serverBuilder.fileNameGenerator
    @JvmField var serverSocket: ServerSocket? = null
    /**
     * Stays 0 until proxyAndDeliver opens the server, and toProxyUrl returns its input unchanged
     * while it is 0.
     */
    private var port: Int = 0

    /**
     * Builds a FlowTask from one proxied GET and plays it straight to the socket, with playEnable
     * true and no period preloader.
     */
    fun handleSocketRequest(socket: Socket) {
        // Read the request header lines up to the first empty line
        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), "UTF-8"))
        val builder = StringBuilder()
        while (true) {
            val line = reader.readLine()
            // readLine returns null at end of stream, and isEmpty treats null and the blank line
            // that ends the header alike, so either one stops reading.
            if (TextUtils.isEmpty(line)) {
                break
            }
            builder.append(line)
            builder.append('\n')
        }
        val request = HttpGetRequest(builder.toString())
        val encodeUrl: String
        // The decoded URL is the key looked up in beanCache, which proxyAndDeliver fills by source
        // URL.
        encodeUrl = try {
            URLDecoder.decode(request.url, "utf-8") ?: ""
        } catch (e: UnsupportedEncodingException) {
            // Every JVM must support UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw RuntimeException("Error decoding url", e)
        }
        val bean = beanCache[encodeUrl]
        if (bean == null) {
            request.useCache = false
        }
        // Falls back to 720 when the request has no params or params has no resolution.
        val resolution = request.params?.videoResolution ?: VideoResolution.VIDEO_720
        val realPlayUrl = VideoUrlResolver.pickUrl(encodeUrl, bean, resolution)
        val realPlayPathAndQuery = CacheUrlUtils.getPathAndQuery(realPlayUrl)
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("cacheFlow handleSocketRequest $request")
        }
        // The socket's hash code is the task id, and null is passed as the preload config.
        dispatchFlow(
            socket,
            FlowTask(
                socket.hashCode(),
                encodeUrl,
                bean,
                fileNameGenerator.rewrite(encodeUrl),
                realPlayUrl,
                realPlayPathAndQuery,
                request,
                null,
                request.useCache,
                request.params
            ),
            null,
            true
        )
    }

    /**
     * Finds or creates the client for the task's real file, picks a writer and runs serveRequest
     * on the client's socket thread; with playEnable false the calling thread blocks until that
     * work is done.
     */
    internal fun dispatchFlow(
        socket: Socket?,
        task: FlowTask,
        periodPreloader: PeriodPreloader?,
        playEnable: Boolean
    ) {
        val playFileName = task.sourceFileName
        // Clients are keyed by the real play URL's file name, so tasks that resolve to the same
        // real URL share one client whatever their source file name.
        val realFileName = fileNameGenerator.rewrite(task.realPlayUrl)
        val videoSocketClient: VideoSocketClient?
        synchronized(memoryCache) {
            videoSocketClient = memoryCache[realFileName] ?: VideoSocketClient(
                appContext, task.sourceUrl, playFileName, realFileName, serverBuilder, this
            ).also { memoryCache.put(realFileName, it) }
        }
        StatisticManager.getStatistic(playFileName)
        val writer = videoSocketClient?.run {
            if (task.isPreLoad()) {
                val request = task.httpGetRequest
                // An end of -1 is an open range taken as Long.MAX_VALUE; otherwise start 100 and
                // end 600 give a limit of 500 bytes.
                val rangeLen =
                    if (request.end == -1L) Long.MAX_VALUE else request.end - request.start
                // Throws NullPointerException if a preload task has no preload config.
                PreloadWriter(rangeLen, task.preLoadConfig!!).apply {
                    position = request.start
                }
            } else {
                SocketDataWriter(socket!!).apply {  //socket is only null for preload tasks, which have a preload config
                    position = task.httpGetRequest.start
                }
            }
        }
        // A period preloader keeps the preload writer to feed further data; if the writer is a
        // socket writer, it is told its period is complete at once.
        if (periodPreloader != null) {
            if (writer is VideoSocketClient.PreloadWriter) {
                periodPreloader.socketWriter = writer
            } else {
                periodPreloader.onPeriodComplete()
            }
        }
        if (playEnable) {
            // Playback returns without waiting, because the client's socket thread does the
            // serving.
            videoSocketClient?.runOnSocketThread {
                serveRequest(writer!!, task)
            }
        } else {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("preload execute start")
            }
            try {
                // The latch holds the preload worker thread until serveRequest has returned on the
                // socket thread.
                val countDownLatch = CountDownLatch(1)
                videoSocketClient?.runOnSocketThread {
                    serveRequest(writer!!, task)
                    countDownLatch.countDown()
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("preload execute complete in thread")
                    }
                }
                countDownLatch.await()
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("preload execute complete")
                }
            } catch (e: Exception) {
                if (CacheLog.isLoggable()) {
                    e.printStackTrace()
                }
            }
        }

    }


    /**
     * Requests without a download config are playback and get their URL at once; the others are
     * queued as preloads, and block is not called for them.
     */
    override fun fetch(request: PreloadRequest, block: (String) -> Unit) {
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("--- enqueue new Request ----")
        }

        if (request.config.downloadConfig == null) {
            proxyAndDeliver(request, block)
        } else {
            submitPreload(request)
        }
    }


    /**
     * 是否存在 缓存目录
     * return true when delete
     * */
    override fun isCached(url: String): Boolean {
        // A JSON string is unpacked to its sourceUrl field and any other string is used as it is;
        // a parse failure leaves no URL, so nothing is deleted and false is returned.
        var sourceUrl: String? = url
        try {
            if (url.startsWith("{")) {
                val jsonObject = JSONObject(url)
                sourceUrl = jsonObject.getString("sourceUrl")
            }
        } catch (e: Exception) {
            if (CacheLog.isLoggable()) {
                e.printStackTrace()
            }
            sourceUrl = null
        }
        var isCached = false
        if (null != sourceUrl) {
            // The folder is the cache dir plus the generator's name for the source URL, the same
            // name used as sourceFileName in proxyAndDeliver.
            val targetFile = File(serverBuilder.cacheDir.path + File.separator + fileNameGenerator.rewrite(sourceUrl))
            if (targetFile.exists()) {
                isCached = CacheFileUtils.deleteFolder(targetFile)
            }
        }

        return isCached
    }

    /**
     * Starts the server on first use and stores video data and playback statistics; it then passes
     * block the raw cache key for a preload, or that key wrapped as a loopback proxy URL for
     * playback.
     */
    internal fun proxyAndDeliver(request: PreloadRequest, block: (String) -> Unit) {
        val isPreload = request.config.downloadConfig != null
        // Locking on this, as isAlive does, stops two callers from both opening a socket.
        synchronized(this) {
            if (isAlive) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("--- startServer, but alive ----")
                }
            } else {
                serverSocket =
                    ServerSocket(0, serverBuilder.backlogs, InetAddress.getByName("127.0.0.1"))
                // The accept loop runs on the single server thread from blockThreadLazy.
                blockThreadLazy.value.execute(ServerLoop(this))
                port = serverSocket!!.localPort
                CacheLog.logDebug("--- startServer success. port: $port ----")
            }
        }

        val sourceUrl = request.config.sourceUrl
        val sourceFileName = fileNameGenerator.rewrite(sourceUrl)
        request.config.videoData?.let { data ->
            beanCache.put(sourceUrl, data)
        }
        if (!isPreload) {
            val headers = request.config.headers
            if (headers != null) {
                // The class lock makes the read, increment and write of the count below one step
                // across threads.
                synchronized(StatisticManager::class.java) {
                    // A null tag marks headers not yet registered. Registering bumps the count for
                    // this file, so (2, r) becomes (3, r) with the same recorder, and a first
                    // request starts at (1, new TraceRecorder). Headers that already carry a tag
                    // are not counted twice.
                    if (headers.tag == null) {
                        val pair = StatisticManager.proxyStatistics[sourceFileName]
                        val copy = if (pair == null) {
                            Pair(1, TraceRecorder())
                        } else {
                            Pair(pair.first + 1, pair.second)
                        }
                        if (CacheLog.isLoggable()) {
                            CacheLog.logDebug("statistic register $sourceFileName ${copy.first}")
                        }

                        headers.recorder = copy.second
                        headers.tag = sourceFileName
                        StatisticManager.proxyStatistics[sourceFileName] = copy
                    } else {
                        if (CacheLog.isLoggable()) {
                            CacheLog.logDebug("statistic register $sourceFileName ignore")
                        }
                    }
                }
            }
        }
        // An error while building the URL, or one thrown by block, is logged and swallowed, so
        // block may never run.
        try {
            val url = if (isPreload) {
                CacheUrlUtils.buildCacheKey(request, true)
            } else {
                toProxyUrl(CacheUrlUtils.buildCacheKey(request, false))
            }
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("proxyUrl: $url ")
            }
            block(url)
        } catch (e: Throwable) {
            CacheLog.logError(e)
        }
    }

    /**
     * A maxCacheSize of 0 queues nothing.
     */
    internal fun submitPreload(request: PreloadRequest) {
        val downloadCfg = request.config.downloadConfig
        if (downloadCfg != null && downloadCfg.maxCacheSize == 0L) {
            return
        }
        //maybe post main thread
        val preloadRunnable = Runnable {
            // While a player exists, the job waits until PreloadGate allows preloading. If the
            // player needs the main thread, condition is handed to a BlockCheckTask posted on
            // PreloadGate.handler, and the loop keeps waiting and reposting until condition
            // becomes false.
            if (downloadCfg != null && downloadCfg.enabled) {
                val player = synchronized(ProxyFactory::class.java) {
                    ProxyFactory.playerRef?.get()
                }
                if (player != null) {
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("preload block start")
                    }
                    val condition = Ref.BooleanRef()
                    condition.element = true
                    while (condition.element) {
                        if (player.isRequireMainThread) {
                            PreloadGate.handler.post(BlockCheckTask(condition, player))
                        } else {
                            condition.element = PreloadGate.canPreload(player)
                        }
                        if (!condition.element) {
                            break
                        } else {
                            // wait needs the monitor, hence the synchronized block; it returns
                            // early if PreloadGate.lock is notified, and otherwise after 500 ms.
                            synchronized(PreloadGate.lock) {
                                (PreloadGate.lock as Object).wait(500L)
                            }
                        }
                    }
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("preload block complete")
                    }
                }
            }
            // Only PERIOD mode gets a PeriodPreloader, which dispatchFlow then links to the
            // preload writer.
            val periodPreloader = if (downloadCfg?.preloadMode == PreloadMode.PERIOD) {
                PeriodPreloader(this@ProxyServer, request)
            } else {
                null
            }
            val sourceUrl = request.config.sourceUrl
            proxyAndDeliver(request) { targetUrl ->
                if (downloadCfg != null) {
                    val getRequest = HttpGetRequest(
                        targetUrl,
                        downloadCfg.preloadPosition,
                        downloadCfg.maxCacheSize,
                        request.config.videoData != null
                    ).apply {
                        params = CacheParams(request.config)
                    }
                    val bean = beanCache[sourceUrl]
                    if (bean == null) {
                        getRequest.useCache = false
                    }
                    val realPlayUrl =
                        VideoUrlResolver.pickUrl(
                            sourceUrl,
                            bean,
                            request.config.resolution
                        )
                    val realPlayPathAndQuery = CacheUrlUtils.getPathAndQuery(realPlayUrl)
                    // The task id is 0 because there is no socket; downloadCfg goes in as the
                    // preload config that dispatchFlow's PreloadWriter needs.
                    val task =
                        FlowTask(
                            0,
                            sourceUrl,
                            bean,
                            fileNameGenerator.rewrite(sourceUrl),
                            realPlayUrl,
                            realPlayPathAndQuery,
                            getRequest,
                            downloadCfg,
                            request.config.videoData != null,
                            getRequest.params
                        )
                    // With playEnable false, this pool thread waits until the client has served
                    // the range.
                    dispatchFlow(null, task, periodPreloader, false)
                }
            }
        }
        // Holding the PreloadExecutors lock keeps the worker start and the queue insert together.
        synchronized(PreloadExecutors) {
            val poolExecutor = PreloadExecutors.executePreloadThreadPool
            if (poolExecutor.queue.isEmpty()) {
                //start a worker with a no-op task while the pool queue is empty
                poolExecutor.execute(NoOpRunnable.INSTANCE)
            }
            val queue = PreloadExecutors.preloadQueue
            // A deque gets the job at its head, so a consumer taking from the head runs the newest
            // preload first; any other queue gets it at the tail.
            val offer = if (queue is LinkedBlockingDeque<Runnable>) {
                queue.offerFirst(preloadRunnable)
            } else {
                queue.offer(preloadRunnable)
            }
            if (CacheLog.isLoggable()) {
                CacheLog.logInfo("submitPreloadTask $offer and size is ${PreloadExecutors.preloadQueue.size}")
            }
        }
    }

    /**
     * True only while a server socket exists and is not closed.
     */
    val isAlive: Boolean
        get() = synchronized(this) {
            serverSocket != null && !serverSocket!!.isClosed
        }

    fun toProxyUrl(s: String): String {
        if (s.isEmpty()) return s
        if (s.contains("127.0.0.1")) return s
        return if (port != 0) {
            "http://127.0.0.1:$port/${URLEncoder.encode(s, "utf-8")}"
        } else {
            s
        }
    }

    /**
     * Each server thread is named after its id, which helps in logs and stack traces.
     */
    private object ServerThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r)
            thread.name = "VideoSocketServer-${thread.id}"
            return thread
        }
    }
}
