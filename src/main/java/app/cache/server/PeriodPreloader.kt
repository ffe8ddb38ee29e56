/*
 * Turns one preload into two stages: an analysis download of the start of an MP4, then separate
 * downloads of the byte ranges that hold samples up to the analyzer's marker time. The constructor
 * replaces the request's download config with a small analysis config, so it must run before the
 * request is submitted. When that download ends, its callback reads the sample tables, builds one
 * range per track, merges ranges lying within 1.5 MB of each other, and queues one preload per
 * merged range within the remaining size budget. Each range preload reports to a shared
 * PeriodProgressListener, which calls onPeriodComplete after the last range ends. Empty or failed
 * analysis calls onPeriodComplete directly.
 */
package app.cache.server

import app.cache.config.CacheConfig
import mp4.parser.Mp4DurationAnalyzer
import mp4.parser.SampleEntry
import app.cache.flow.SocketDataWriter
import com.renvozo.lib.videocache3.preload.PreloadMode
import kotlin.jvm.internal.Ref

class PeriodPreloader(private val socketServer: ProxyServer, private val request: PreloadRequest) {

    /**
     * Initialised before the init block, so it still holds the caller's original config, which
     * supplies the total size budget.
     */
    private val config: CacheConfig = request.config.downloadConfig!!
    /**
     * Must hold a VideoSocketClient.PreloadWriter by the time the analysis download ends, because
     * onEnd casts it without a check.
     */
    var socketWriter: SocketDataWriter? = null
    /**
     * Starts as the original config's callback; onPeriodComplete and PeriodProgressListener
     * forward to it.
     */
    var listener: StreamCallback? = config.sizeStrategy

    init {
        // the analysis download is limited to 1.5 MB before the periods are requested
        val preloadConfig = CacheConfig(minOf(1572864L, config.maxCacheSize))
        // Start and progress of the analysis download are swallowed, so the caller only sees
        // progress from the range downloads.
        preloadConfig.sizeStrategy = object : StreamCallback {

            override fun onStart() {
                // do nothing
            }

            override fun onProgress(progress: Int, offset: Long, max: Long, bufferSize: Long, bufferCount: Long) {
                // do nothing
            }

            override fun onEnd() {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("period preload analyze download complete")
                }
                val writer = socketWriter as VideoSocketClient.PreloadWriter
                val analyzer = writer.mp4Analyzer
                // Without a duration analyzer there are no sample positions, so the preload ends
                // at once.
                if (analyzer !is Mp4DurationAnalyzer) {
                    onPeriodComplete()
                    return
                }
                val tracks = analyzer.tracks

                var listResult: MutableList<SampleEntry>? = null

                // A marker of zero or less gives no cut-off time, so no ranges are built and the
                // preload completes below.
                if (tracks.isNullOrEmpty() || analyzer.marker <= 0) {
                    // do nothing
                } else {
                    try {
                        val result = java.util.ArrayList<SampleEntry>(tracks.size)
                        listResult = result
                        val timeUnit = 1000L
                        for (idx in tracks.indices) {
                            val mediaInfo = tracks[idx] ?: continue
                            var bestMatchOffset = -1L
                            var durationOffset = -1L
                            val loadTimeNs = 0 * timeUnit
                            // Timestamps are compared against marker × 1000; a marker of 3 gives a
                            // threshold of 3000.
                            val cacheTimeNs = analyzer.marker * timeUnit
                            // The last sync sample at or before loadTimeNs gives the start offset,
                            // and the first sample at or after the threshold gives the end as
                            // offset plus size. For example, a sync sample at 0, offset 48, and a
                            // sample at 3000, offset 900000, size 4000, give the range 48..904000.
                            // If no sample reaches the threshold the end stays -1.
                            for (t in mediaInfo.timestamps.indices) {
                                if ((mediaInfo.syncFlags[t] and 1) != 0 &&
                                    mediaInfo.timestamps[t] <= loadTimeNs
                                ) {
                                    bestMatchOffset = mediaInfo.offsets[t]
                                }
                                if (durationOffset == -1L && mediaInfo.timestamps[t] >= cacheTimeNs) {
                                    durationOffset = mediaInfo.offsets[t] + mediaInfo.sizes[t]
                                }
                            }
                            // A track with no qualifying sync sample adds no range.
                            if (bestMatchOffset == -1L) {
                                continue
                            }
                            result.add(SampleEntry(mediaInfo.handlerType, bestMatchOffset, durationOffset))
                        }
                    } catch (e: Exception) {
                        listResult = null
                        if (CacheLog.isLoggable()) {
                            CacheLog.logWarningWithError("analyze period failed", e)
                        }
                    }
                }

                if (listResult.isNullOrEmpty()) {
                    CacheLog.logDebug("period preload analyze result size ${listResult?.size}")
                    onPeriodComplete()
                    return
                }

                if (CacheLog.isLoggable()) {
                    listResult?.forEach { state ->
                        CacheLog.logDebug(
                            "period preload analyze result ${state.id} ${state.timeOffset} ${state.durationUnits}"
                        )
                    }
                }

                // Merges ranges whose gap is at most maxGapBytes; every merged entry gets id 0.
                fun MutableList<SampleEntry>.processPeriods(
                    maxGapBytes: Long = 1572864L // 1.5 MB
                ): List<SampleEntry> {
                    // A single range is copied unchanged, including a -1 end.
                    if (size == 1) {
                        val state = get(0)
                        return listOf(SampleEntry(state.id, state.timeOffset, state.durationUnits))
                    }

                    val mergedList = mutableListOf<SampleEntry>()
                    sortWith(CacheEntryComparator())

                    var startOffset = 0L
                    var endOffset = 0L

                    for (index in 0 until size) {
                        if (index == 0) {
                            startOffset = get(0).timeOffset
                            endOffset = get(0).durationUnits
                        } else {
                            val current = get(index)
                            // With ranges 0..500000 and 2200000..2300000 the gap of 1700000
                            // exceeds 1572864, so both are kept; had the second started at
                            // 1000000, they would merge into 0..2300000.
                            if (current.timeOffset - endOffset > maxGapBytes) {
                                mergedList.add(SampleEntry(0, startOffset, endOffset))
                                startOffset = current.timeOffset
                                endOffset = current.durationUnits
                            } else if (current.durationUnits == -1L || current.durationUnits > endOffset) {
                                endOffset = current.durationUnits
                            }
                        }

                        // Once the end is -1 the current range is open-ended, so it is emitted and
                        // later entries are not examined.
                        if (endOffset == -1L) {
                            mergedList.add(
                                SampleEntry(0, startOffset, endOffset)
                            )
                            return mergedList
                        }
                    }

                    // A range whose start equals its end is dropped.
                    if (startOffset != endOffset) {
                        mergedList.add(SampleEntry(0, startOffset, endOffset))
                    }
                    return mergedList
                }

                val processedList = listResult.processPeriods()

                // Counts the ranges still outstanding; the listener decrements it on each onEnd
                // and finishes the preload at zero.
                val total = Ref.IntRef()
                total.element = processedList.size
                val callback = PeriodProgressListener(this@PeriodPreloader, total)
                // Used as the end when a range has none, such as -1: a range from 48 with 1572864
                // bytes already downloaded becomes 48..1572864.
                val minWriteBuffer = writer.downloadedSize
                // A cache size of -1 means no budget limit.
                val leftMaxSize = config.maxCacheSize.let { if (it == -1L) Long.MAX_VALUE else it }
                var leftSize = leftMaxSize
                for (info in processedList) {
                    val from = info.timeOffset
                    var end = info.durationUnits
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("period preload download range $from $end $leftSize")
                    }
                    // Once the budget is spent the range is not downloaded, but onEnd still counts
                    // it down so the total can reach zero.
                    if (leftSize <= 0) {
                        callback.onEnd()
                    } else {
                        if (end <= from) {
                            end = minWriteBuffer
                        }
                        // With 1000000 bytes left, a range 0..3000000 is cut to 0..1000000,
                        // leaving no budget for later ranges.
                        if (end - from > leftSize) {
                            end = from + leftSize
                        }
                        val maxSize = end - from
                        leftSize -= maxSize
                        // Each range gets its own config: a size cap, its start position and the
                        // shared progress callback.
                        val downloadConfig = CacheConfig(maxSize)
                        downloadConfig.preloadPosition = from
                        downloadConfig.sizeStrategy = callback
                        // Copies the original request's settings into a new request whose download
                        // config is then the range config; this local config shadows the outer
                        // one.
                        val config = request.config
                        val requestConfig = PreloadRequest.RequestConfig(
                            config.sourceUrl,
                            config.videoData
                        )
                        requestConfig.downloadConfig = config.downloadConfig
                        requestConfig.listener = config.listener
                        requestConfig.resolution = config.resolution
                        requestConfig.tag = config.tag
                        requestConfig.headers = config.headers
                        requestConfig.enabled = config.enabled
                        val preloadRequest = PreloadRequest(requestConfig)
                        preloadRequest.config.downloadConfig = downloadConfig
                        if (CacheLog.isLoggable()) {
                            CacheLog.logDebug("--- enqueue new Request ----")
                        }
                        if (preloadRequest.config.downloadConfig == null) {
                            socketServer.proxyAndDeliver(preloadRequest, RequestLogCallback(preloadRequest))
                        } else {
                            socketServer.submitPreload(preloadRequest)
                        }
                    }
                }
            }
        }

        preloadConfig.run {
            // Settings for the analysis download only; the range downloads use fresh configs.
            timeoutMillis = 0
            preloadMode = PreloadMode.PERIOD
        }
        // Makes the server run the analysis download first; its onEnd then starts the range
        // downloads.
        request.config.downloadConfig = preloadConfig
    }

    /**
     * Runs after the last range ends, or directly when no ranges are downloaded.
     */
    fun onPeriodComplete() {
        listener?.onEnd()
    }
}
