/*
 * Serves a byte range straight from the remote source to the client socket without caching it.
 * handle checks for cancellation and turns away preload tasks. It then queues the download on a
 * shared thread pool, closes its lifecycle at once and calls the next handler, so the download
 * runs alongside the rest of the chain. The download loop sends a Range request and records
 * statistics. On 200 or 206 it writes response headers through reportVideoInfo and copies the body
 * to the writer; 302 and 403 replies change the URL and retry, and any other outcome fails. When
 * the loop ends, the callback gets onComplete or onError.
 */
package app.cache.chain

import android.content.Context
import android.text.TextUtils
import app.cache.base.CacheLogger
import app.cache.flow2.PreloadExecutors
import app.cache.flow2.ResponseHeaderWriter
import app.cache.http.HttpCallFactory
import app.logging.SocketTimeoutNotifier
import app.video.params.PlayUrlRefresher
import app.cache.server.CacheLog
import app.cache.server.ProxyFactory
import app.cache.server.UrlRewriter
import app.cache.flow.FlowCallback
import app.cache.flow.FlowTask
import app.cache.flow.SocketDataWriter
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import java.net.SocketTimeoutException
import okhttp3.Request
import okhttp3.Response

/**
 * 不缓存流
 */
class WithoutCacheChain(
    context: Context, lifecycle: ChainHandler, fileNameGenerator: UrlRewriter
) : HandleChain(context, lifecycle, fileNameGenerator) {

    companion object {
        private const val CDN_HEADER = "CDN"
        private const val CONTENT_RANGE_HEADER = "Content-Range"
        private const val CONTENT_TYPE_HEADER = "Content-Type"
        private const val CONTENT_LENGTH_HEADER = "Content-Length"
        private const val LOCATION_HEADER = "Location"
    }

    override fun getChainName(): String {
        return "WithoutCacheChain"
    }

    override fun handle(
        chainParams: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback
    ) {
        val newRequest = chainParams.videoUrl

        lifecycle.onStart(this)

        // A cancelled request completes both the lifecycle and the callback without starting a
        // download or calling the next handler.
        if (isCancelled()) {
            lifecycle.onComplete(this) // req cancelled
            callback.onComplete()
            return
        }

        val task = chainParams.flowTask
        // Preload tasks are not served by this chain. It exits the lifecycle and completes the
        // callback before returning.
        if (task.isPreLoad()) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("NoCacheFlow does not support preload")
            }
            lifecycle.onComplete(this)
            callback.onComplete()
            return
        }

        // The download runs on a pool thread; the lines after this block run right away, so the
        // lifecycle completes and the next handler starts before any data is sent.
        PreloadExecutors.cachedThreadPool.execute(Runnable {

            // 下载指定Range内容
            val contentLength = task.httpGetRequest
            // Resume from whichever position is further along: if the writer already sits at 500
            // and the request starts at 0, the download starts at 500.
            val startIndex = if ((socketDataWriter.currentPosition() > contentLength.start)) {
                socketDataWriter.currentPosition()
            } else {
                contentLength.start
            }
            val endIndex: Long = contentLength.end
            val startDownloadTime = System.currentTimeMillis()
            var url = newRequest.realPlayUrl!!
            CacheLog.logDebug("nocache request slice download start $startIndex $endIndex $url")

            val sourceFileName = task.sourceFileName
            var complete = false
            var needRetry: Boolean // 是否需要重试
            var downloadFail = false // 下载失败
            // With the post-increment test at the end of the loop, up to maxRetryTimes retries
            // follow the first try; for 5 that is six requests at most, while the 403 branch stops
            // one earlier.
            var maxRetryTimes = 5 // 最大重试次数
            var retryTime = 0 // 重试次数
            do {
                var response: Response? = null
                needRetry = false
                try {
                    val builder = Request.Builder()
                        .url(url)
                        .get()

                    // An open range is sent unless the end lies past the start: start 1000 and end
                    // 1999 give bytes=1000-1999, and end 0 gives bytes=1000-.
                    var range = "bytes=$startIndex-"
                    if (endIndex > startIndex) {
                        range += endIndex
                    }
                    builder.addHeader("Range", range)

                    val request = builder.build()
                    response = HttpCallFactory.newCall(request).execute()

                    // Statistics are recorded for every reply, before its status code is checked.
                    reportSliceStatistics(
                        url, sourceFileName, request, response, startIndex, endIndex, startDownloadTime
                    )

                    if (response.code == 200 || response.code == 206) {
                        reportVideoInfo(socketDataWriter, response, task)
                        val inputStream = response.body?.byteStream()
                        if (inputStream != null) {
                            //下载数据
                            val buffer = ByteArray(8 * 1024)
                            // A 200 carries the whole file from byte 0, so the bytes before
                            // startIndex are read and dropped: for 20000 that is two full 8 KB
                            // reads and one read of 3616 bytes. An early end of stream stops the
                            // skip.
                            if (response.code == 200 && startIndex > 0) {
                                var toSkip = startIndex
                                while (toSkip > 0) {
                                    val n = inputStream.read(buffer, 0, minOf(buffer.size.toLong(), toSkip).toInt())
                                    if (n == -1) break
                                    toSkip -= n
                                }
                            }
                            var len: Int
                            var offset = startIndex
                            do {
                                val start = System.currentTimeMillis()
                                len = inputStream.read(buffer, 0, buffer.size)
                                val cost = System.currentTimeMillis() - start
                                if (len == -1) break
                                try {
                                    // offset is the absolute file position, so the writer gets the
                                    // position of each chunk; seek then moves currentPosition past
                                    // it, which is what a later start index reads.
                                    socketDataWriter.writeData(buffer, offset, len)
                                    socketDataWriter.seek(offset + len.toLong()) // 更新currentPosition
                                } catch (e: Exception) {
                                    if (CacheLog.isLoggable()) {
                                        e.printStackTrace()
                                    }
                                    // A failed write ends the copy, but complete is still set
                                    // below, so the outcome counts as finished.
                                    break
                                }
                                StatisticManager.getStatistic(sourceFileName)?.addTransfer(len, cost)
                                offset += len
                            } while (len != -1)
                            complete = true
                        }
                    } else if (response.code == 302) {
                        needRetry = true
                        //重定向
                        val strategy = ProxyFactory.cacheManager?.retryStrategy
                        // The configured strategy picks the next URL. REPLACE_HTTPS swaps the
                        // scheme and cuts the retry limit to 2, and RETRY_LOCATION_URL follows the
                        // Location header. No strategy, or a missing header, ends the loop as a
                        // failure.
                        val newUrl = when (strategy) {
                            HttpMovedRetryStrategy.REPLACE_HTTPS -> {
                                //https 重试的时候，就设置 2 为最大次数
                                maxRetryTimes = 2
                                url.replace("http://", "https://")
                            }
                            HttpMovedRetryStrategy.RETRY_LOCATION_URL -> {
                                response.header(LOCATION_HEADER)
                            }
                            else -> null
                        }

                        if (newUrl == null) {
                            downloadFail = true
                            needRetry = false
                        } else {
                            url = newUrl
                        }
                    } else if (response.code == 403) {
                        needRetry = true
                        // When the next try would reach the limit, the loop stops as a failure;
                        // with a limit of 5 this happens on the fifth 403.
                        if (retryTime + 1 >= maxRetryTimes) {
                            needRetry = false
                            downloadFail = true
                        } else {
                            // A fresh play URL comes only from a CacheLogger bridge; without one
                            // the loop fails here.
                            val refreshUrl = refreshUrl(newRequest)
                            if (refreshUrl != null) {
                                url = refreshUrl
                            } else {
                                needRetry = false
                                downloadFail = true
                            }
                        }
                    } else {
                        downloadFail = true
                    }
                } catch (e: Exception) {
                    if (CacheLog.isLoggable()) {
                        CacheLog.logWarningWithError("NoChacheHandle Exception", e)
                    }
                    if (e is SocketTimeoutException) {
                        SocketTimeoutNotifier.notifyTimeout()
                    }
                    StatisticManager.getStatistic(sourceFileName)
                        ?.recordIndex(startIndex.toInt(), e.toString())
                    if (CacheLog.isLoggable()) {
                        e.printStackTrace()
                    }
                    downloadFail = true
                    needRetry = false
                } finally {
                    try {
                        // Each response is closed whether it succeeded, was retried or threw, so
                        // its connection is released before the next try.
                        response?.close()
                    } catch (ignored: Throwable) {
                    }
                }
            } while (!complete && needRetry && retryTime++ < maxRetryTimes)

            CacheLog.logDebug("nocache request slice download complete $complete")

            // Failures are reported through the first bridge only when it is a CacheLogger.
            if (downloadFail && getBridge(0) is CacheLogger) {
                newRequest.reportError(getBridge(0) as CacheLogger, Exception("nocache download error"))
            }
            // A finished copy closes the writer and completes the callback; a failure with no
            // finished copy calls onError and leaves the writer open.
            if (!downloadFail || complete) {
                socketDataWriter.close()
                callback.onComplete()
            } else {
                callback.onError();
            }
        })

        lifecycle.onComplete(this)

        next?.handle(chainParams, socketDataWriter, callback)
    }

    fun reportVideoInfo(socketDataWriter: SocketDataWriter, response: Response, task: FlowTask) {
        // Headers are written only while isAvailable() reports false; once it reports true this
        // returns without touching the writer.
        if (socketDataWriter.isAvailable()) {
            return
        }
        val contentLen = ResponseHeaderWriter.fetchContentLength(response, false)
        val type = response.header(CONTENT_TYPE_HEADER)
        val videoId = task.sourceFileName

        // The source file name fills both id fields of the info bean.
        ResponseHeaderWriter.writeResponseHeader(
            socketDataWriter, task, LastVideoInfoBean(videoId, contentLen, type, videoId)
        )
    }

    /**
     * 获取请求头
     * @param key 请求头的key
     * @param request 请求
     * @param response 响应对象，如果response不为空则从response取得请求头，否则从request中取请求头
     */
    fun getHeader(key: String, request: Request, response: Response?): String? {
        // reportSliceStatistics always passes a non-null response, so in this class the headers
        // come from the reply.
        if (response != null) {
            return response.header(key)
        }
        return request.header(key)
    }

    fun refreshUrl(refresher: PlayUrlRefresher): String? {
        // Only the first bridge is consulted; a null or any other type gives null, which the 403
        // branch treats as failure.
        val listener = getBridge(0)
        return if (listener != null && listener is CacheLogger) {
            val resetPlayUrl = refresher.refreshUrl(listener)
            if (resetPlayUrl != null) {
                CacheLog.logInfo("refresh new url is:$resetPlayUrl")
                resetPlayUrl
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * 处理片段请求数据统计信息
     */
    fun reportSliceStatistics(
        playUrl: String, sourceFileName: String,
        request: Request, response: Response,
        startIndex: Long, endIndex: Long, startTime: Long
    ) {
        val statistic = StatisticManager.getStatistic(sourceFileName)
        if (statistic != null) {
            // 1.录制Video web Statistic信息
            val requestBg = "($startIndex-${endIndex - 1})"
            val contentRange: String? = getHeader(CONTENT_RANGE_HEADER, request, response)
            val contentType: String? = getHeader(CONTENT_TYPE_HEADER, request, response)
            val contentLength: String? = getHeader(CONTENT_LENGTH_HEADER, request, response)
            val responseCode = response.code

            statistic.recordRequest(
                playUrl, null, startIndex.toInt(),
                getHeader(CDN_HEADER, request, response),
                responseCode, System.currentTimeMillis() - startTime
            )
            statistic.addTrace(
                playUrl, requestBg, responseCode,
                if (contentLength != null) contentLength.toInt() else 0,
                System.currentTimeMillis() - startTime
            )

            // The first index prefers a non-empty Content-Length and falls back to the length read
            // from the response when only Content-Range is present.
            if (!TextUtils.isEmpty(contentLength)) {
                statistic.setFirstIndex(contentLength!!.toInt())
            } else if (!TextUtils.isEmpty(contentRange)) {
                statistic.setFirstIndex(ResponseHeaderWriter.fetchContentLength(response, false))
            }
            // A successful reply clears the earlier records for this source.
            if (responseCode == 200 || responseCode == 206) {
                statistic.clearRecords()
            }
            statistic.updateState(5)
        }
    }

}
