/*
 * Serves a video request from a local slice cache. handle looks up the video's stored info, loads
 * the saved slice list for its cache directory once per pool, opens file storage, works out the
 * byte range and hands a FileSliceReadTask to a thread pool. readInto and writeBytes are the
 * CacheDataSource side: they move bytes between file storage and the socket writer through a
 * per-thread buffer, and both stop once the chain is cancelled. interrupt2 with -1 shuts the
 * dispatcher down before passing the interrupt downstream. Every exit of handle, including the
 * early cancel and error exits, calls lifecycle.onComplete after onStart.
 */
package app.cache.chain

import android.content.Context
import app.cache.base.CacheLogger
import app.cache.callback.CacheDataSource
import app.cache.file.FileStoragePool
import app.cache.file.CacheGsonHolder
import app.cache.file.SliceStartComparator
import app.cache.flow.FlowCallback
import app.cache.flow.SocketDataWriter
import app.cache.flow2.PreloadExecutors
import app.cache.server.CacheLog
import app.cache.server.UrlRewriter
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.statistic.StatisticManager
import video.download.task.DownloadDispatcher
import video.download.task.FileSliceReadTask
import java.io.File
import java.nio.charset.Charset
import java.util.Collections
import org.json.JSONArray

internal class FileCacheHandleChain constructor(
        context: Context,
        lifecycle: ChainHandler,
        private val cacheDir: String,
        private val fileStoragePool: FileStoragePool,
        fileNameGenerator: UrlRewriter
) : HandleChain(context, lifecycle, fileNameGenerator), CacheDataSource {

    /**
     * The dispatcher is given this object twice, and it shares the slice cache pool that handle
     * fills.
     */
    private val bridge: DownloadDispatcher = DownloadDispatcher(context, fileStoragePool.sliceCachePool, this, this)

    /**
     * Each thread gets its own buffer, so concurrent readInto calls never write into the same
     * array.
     */
    private val bufferPool = BufferThreadLocal()

    /**
     * Returns -1 when cancelled, otherwise the count from file storage. Bytes are forwarded, and
     * the writer advanced to seek + read, only when that count is positive.
     */
    override fun readInto(socketDataWriter: SocketDataWriter, seek: Long, max: Int): Int {
        if (isCancelled()) return -1
        val buffer = bufferPool.get()!!
        val read = fileStoragePool.fileStorage.read(seek, buffer, max)
        if (read > 0) {
            socketDataWriter?.writeData(buffer, seek, read)
            socketDataWriter?.seek(seek + read)
        }
        return read
    }

    /**
     * Rejects empty writes and writes made after cancellation by returning false, without touching
     * storage.
     */
    override fun writeBytes(seek: Long, bytes: ByteArray, length: Int): Boolean {
        if (length <= 0 || isCancelled()) return false
        val fileStorage = fileStoragePool.fileStorage
        return fileStorage.write(seek, bytes, length)
    }

    override fun interrupt2(flag: Int) {
        // Only flag -1 shuts the dispatcher down and drops its monitor. Any other flag just
        // propagates the interrupt.
        if (flag == -1) {
            bridge.shutdown = true
            synchronized(bridge) {
                bridge.stateMonitor?.cancel()
                bridge.stateMonitor = null
            }
        }
        super.interrupt2(flag)
    }

    override fun getChainName(): String {
        return "FileCacheHandleChain"
    }


    override fun handle(params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback) {
        val realUrl = params.videoUrl.realPlayUrl!!
        val flowTask = params.flowTask
        val sourceFileName = flowTask.sourceFileName
        lifecycle.onStart(this)

        // A chain cancelled before any work still completes both the lifecycle and the callback.
        if (isCancelled()) {
            lifecycle.onComplete(this)
            return callback.onComplete()
        }

        var videoHash: String?
        videoHash = fileNameGenerator.rewrite(realUrl)
        // Stored video info is keyed by the rewritten URL. Without it there is no length or
        // directory name, so the request ends in onError.
        val baseInfo = params.videoInfoCache.get(context, videoHash)
        if (baseInfo == null) {
            params.videoUrl.reportError(
                    getBridge(0) as CacheLogger, Exception("fileCache handle error, baseInfo null")
            )
            lifecycle.onComplete(this)
            return callback.onError()
        }
        val realName = baseInfo.realUrlName
        val cacheFilePath = File(cacheDir, realName)
        if (!cacheFilePath.exists()) {
            cacheFilePath.mkdirs()
            cacheFilePath.mkdir()
        }

        fileStoragePool.sliceCachePool.apply {
            val dir = cacheFilePath.path
            val mCurrentCacheKey = sourceFileName
            val videoLength = baseInfo.length.toLong()
            val fileStorage = fileStoragePool.fileStorage
            sliceFile = File(dir, "current.slice")
            this.cacheKey = mCurrentCacheKey
            this.offset = videoLength

            // A freshly created slice file gets no mapped data, so stale slice text is not parsed
            // for it.
            if (this.sliceFile.exists().not()) {
                sliceFile.createNewFile()
                mappedBuffer = null
            }

            synchronized(this) {

                // The open flag makes the slice list load only once per pool. return@synchronized
                // leaves just this block, so storage opening and task scheduling below still run.
                if (open) return@synchronized

                open = true
                open()

                slicePieceList.clear()

                // When mappedBuffer is null, the list stays empty from the clear above and no
                // usage is reported.
                if (mappedBuffer != null) {
                    mappedBuffer!!.rewind()
                    val available = mappedBuffer!!.remaining()
                    if (available > 0) {
                        val data = ByteArray(available)
                        mappedBuffer!!.get(data)

                        // 只取第一个0字节之前的内容
                        var validLength = 0
                        for (i in 0 until available) {
                            // The masked value lies in 0..255, so only a zero byte ends the text.
                            // For example, a 20-byte JSON array followed by zero padding gives
                            // validLength 20.
                            if (data[i].toInt().and(0xFF) <= 0) {
                                break
                            }
                            validLength++
                        }

                        if (validLength > 0) {
                            val validData = ByteArray(validLength)
                            System.arraycopy(data, 0, validData, 0, validLength)
                            val string = String(validData, Charset.defaultCharset())
                            CacheLog.logInfo("slice text:$string")
                            // Pieces parsed before a failing entry stay in the list. The error
                            // only skips the sort and is logged.
                            try {
                                val jsonArray = JSONArray(string)
                                for (i in 0 until jsonArray.length()) {
                                    slicePieceList.add(CacheGsonHolder.gson.fromJson(
                                            jsonArray.getJSONObject(i).toString(), FileSlicePiece::class.java))
                                }
                                if (slicePieceList.size > 1) {
                                    Collections.sort(slicePieceList, SliceStartComparator())
                                }
                            } catch (e: Throwable) {
                                CacheLog.logError(e)
                            }
                        }
                    }


                    CacheLog.logDebug("fileSlicePool loadSlice ${slicePieceList.size}")

                    // A saved list that file storage does not confirm for this directory and
                    // length is thrown away, so the fallback below rebuilds it.
                    if (slicePieceList.isNotEmpty() && !fileStorage.isComplete(slicePieceList, File(dir), videoLength)) {
                        CacheLog.logDebug("fileSlicePool slicePiece is not exist")
                        this.cacheKey?.apply { StatisticManager.getStatistic(this)?.run { } }
                        slicePieceList.clear()
                    }

                    when {
                        // Usage is reported as 0 when nothing was reused. After merging it is 2
                        // when one piece ends at videoLength, and 1 for any other layout.
                        slicePieceList.isEmpty() -> {
                            // With no usable slices, the list is seeded with a single piece built
                            // from 0, 0 and videoLength.
                            slicePieceList.add(FileSlicePiece(0L, 0L, videoLength, null))
                            reportCacheUsage(0, slicePieceList)
                        }
                        else -> {
                            mergeSlicePieces(videoLength)

                            when {
                                slicePieceList.size == 1 && slicePieceList[0].end == videoLength -> {
                                    reportCacheUsage(2, slicePieceList)

                                }
                                else -> {
                                    reportCacheUsage(1, slicePieceList)
                                }
                            }
                        }
                    }

                }
            }
        }

        fileStoragePool.fileStorage.open(context, cacheFilePath, baseInfo.length.toLong())

        val seek: Long
        var end: Long
        // end is exclusive. The full length is used unless a preload request gives a positive end.
        // Example: length 1000, start 200, preload end 500 logs Range=200-499/1000.
        val hasSliceSize = flowTask.isPreLoad()
        val sourceRequest = flowTask.httpGetRequest
        seek = sourceRequest.start
        end = baseInfo.length.toLong()
        if (hasSliceSize && sourceRequest.end > 0) {
            end = sourceRequest.end
        }

        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("cacheFlow FileCacheHandleChain process." +
                    "Range=" + seek + "-" + (end - 1) + "/" + baseInfo.length)
        }

        // This clears any earlier shutdown and cancels the previous request's monitor, so a reused
        // chain starts clean.
        bridge.shutdown = false
        synchronized(bridge) {
            bridge.stateMonitor?.cancel()
            bridge.stateMonitor = null
        }

        val httpResponseCache = params.httpResponseCache
        synchronized(bridge) {
            // Only a non-null response cache replaces the monitor. Otherwise the monitor stays
            // null after the reset above.
            if (httpResponseCache != null) {
                bridge.stateMonitor?.cancel()
                bridge.stateMonitor = httpResponseCache
            }
        }

        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("FileDownloadDispatch newCall Range:($realUrl $seek - $end / ${baseInfo.length})")
        }


        val videoUrl = params.videoUrl
        val bridge1 = getBridge(0)
        val fileSliceReadTask = FileSliceReadTask(socketDataWriter,this, this.bridge,
                this.bridge.sliceDispatcher, videoUrl, sourceFileName, baseInfo.length.toLong(), seek, end, bridge1, callback)
        // Reading and sending happen on a pool thread, so handle returns before data is served.
        // The callback is passed to the task rather than called here.
        PreloadExecutors.cachedThreadPool.execute(fileSliceReadTask)


        lifecycle.onComplete(this)

    }

}
