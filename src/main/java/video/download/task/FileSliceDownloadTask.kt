/*
 * Downloads one byte range of a file for a slice dispatcher, taking it from a range cache when one
 * answers and otherwise over HTTP with a Range header, and retrying on redirects and some status
 * codes. run drives an attempt loop: it fetches a response, reports it through reportStatistics,
 * and for 200 or 206 streams the body through readBody into SliceDispatch.onData. A counter shared
 * by all instances, guarded by the companion lock, tracks running slices. After the range check,
 * run ends by passing any recorded exception to onError and then calling onFinish.
 */
package video.download.task

import android.text.TextUtils
import app.cache.callback.Shutdownable
import app.cache.http.HttpCallFactory
import app.cache.http.HttpRequester
import app.cache.server.CacheLog
import app.cache.server.ProxyFactory
import app.cache.slice.SliceDispatch
import app.logging.SocketTimeoutNotifier
import com.renvozo.lib.videocache3.statistic.StatisticManager
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.InputStream
import java.net.SocketTimeoutException

/**
 * A Runnable whose equality and copy come from the four constructor properties; responseCache may
 * be null, which sends every attempt to the network.
 */
data class FileSliceDownloadTask(
    val sliceDispatch: SliceDispatch,
    val fileRequest: FileDownloadTask,
    val stateMonitor: Shutdownable,
    val responseCache: HttpRequester?
) : Runnable {

    companion object {
        // number of slice downloads currently running
        @JvmField
        var activeCount = 0

        /**
         * Size of the read buffer, the skip chunk and the unread-body threshold in readBody.
         */
        private const val BUFFER_SIZE = 8192
    }

    override fun run() {
        var retry = true
        var retries = 0
        // Not a constant: the https-switch redirect strategy lowers it to 2, shortening the loop.
        var maxRetry = 5
        var received = 0L

        val rangeStart = fileRequest.rangeBegin
        val fileLength = fileRequest.fileSize
        val rangeEnd = fileRequest.rangeEnd
        var url = fileRequest.url
        // Nothing to fetch, e.g. rangeBegin 1000 with fileSize 1000; returning before the
        // increment below keeps activeCount balanced.
        if (rangeStart >= fileLength) {
            sliceDispatch.onFinish(fileRequest)
            return
        }
        // Paired with the decrement after the loop; every path past this point reaches it.
        synchronized(Companion) { activeCount++ }
        var canRetry = false
        var exception: Exception? = null
        CacheLog.logDebug("file request slice download start $rangeStart $rangeEnd $activeCount ${fileRequest.url}")

        // The loop repeats while retry is true and the post-incremented retries is below maxRetry;
        // with maxRetry 5 the retries + 1 checks refuse a sixth attempt, so a fifth failing
        // attempt records "retry exceed max".
        do {
            // Checked before each attempt; breaking keeps any exception from the previous attempt,
            // so it is still reported.
            if (stateMonitor.isShutdown || fileRequest.cancelled) {
                CacheLog.logWarning("DownloadTask is interrupted.")
                break
            }
            // Only the 302 handling or onResume sets this back to true; an exception leaves it
            // false, so the loop ends.
            retry = false
            val start = System.currentTimeMillis()
            var call: Call? = null
            var request: Request? = null
            var cacheCalls: Pair<Call, Response>? = null
            var response: Response? = null
            try {
                sliceDispatch.onProgress(rangeStart, rangeEnd, fileLength)
                // try get cache
                cacheCalls = responseCache?.requestRange(rangeStart, rangeEnd)
                // HTTP ranges are inclusive, so the exclusive rangeEnd is reduced by one, e.g. 0
                // and 8192 give bytes=0-8191; only the network path uses it.
                val range = "bytes=$rangeStart-${rangeEnd - 1}"
                // A cache hit supplies both the call and its response, so no request is built
                // here.
                if (cacheCalls != null) {
                    call = cacheCalls.first
                    request = call.request()
                    response = cacheCalls.second
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("file request download from cache ${fileRequest.url}")
                    }
                } else {
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("file request download from http ${fileRequest.url}")
                    }
                    request = Request.Builder().url(url).get()
                        .apply { addHeader("Range", range) }.build()
                    call = HttpCallFactory.newCall(request!!)
                    response = call.execute()
                }

                if (response != null) {
                    val status = response.code
                    // Every response is reported before its status is examined, including
                    // redirects and errors.
                    reportStatistics(
                        url,
                        fileRequest.sourceUrlFileName,
                        request!!,
                        response,
                        rangeStart,
                        rangeEnd,
                        start,
                        cacheCalls != null
                    )
                    when (status) {
                        // A redirect is followed only while another attempt remains; an unknown
                        // strategy or a missing Location header leaves retry false and records the
                        // status as the error.
                        302 -> if (retries + 1 < maxRetry) {
                            // ordinal 0 switches the url to https, ordinal 1 follows the Location header
                            when (ProxyFactory.cacheManager?.retryStrategy?.ordinal) {
                                0 -> {
                                    maxRetry = 2
                                    url = url.replace("http://", "https://")
                                    retry = true
                                }

                                1 -> {
                                    response.header("Location")?.let {
                                        url = it
                                        retry = true
                                    }
                                }
                            }
                            if (!retry) {
                                exception = Exception("error status code = $status")
                                canRetry = false
                            }
                        } else {
                            exception = Exception("retry exceed max")
                            canRetry = false
                        }

                        200, 206 -> {
                            val inputStream = response.body?.byteStream()
                            if (inputStream != null) {
                                // A 200 means the server sent the whole file from byte 0, so the
                                // first rangeStart bytes are discarded, e.g. rangeStart 20000
                                // reads 8192, 8192 and 3616; an early end of stream stops the
                                // skip.
                                if (status == 200 && rangeStart > 0) {
                                    val skipBuffer = ByteArray(BUFFER_SIZE)
                                    var toSkip = rangeStart
                                    while (toSkip > 0) {
                                        val n = inputStream.read(skipBuffer, 0, minOf(skipBuffer.size.toLong(), toSkip).toInt())
                                        if (n == -1) break
                                        toSkip -= n
                                    }
                                }
                                // Holds the offset readBody reached, not a byte count.
                                received =
                                    readBody(inputStream, rangeStart, call, response, fileLength)
                            } else {
                                exception = Exception("error input stream")
                                canRetry = true
                            }
                        }

                        else -> {
                            // For other statuses the dispatcher decides through onResume whether
                            // to try again; a retry reloads the url from fileRequest, dropping any
                            // redirect target.
                            if (retries + 1 >= maxRetry) {
                                exception = Exception("retry exceed max")
                                canRetry = false
                            } else {
                                retry = sliceDispatch.onResume(status, fileRequest)
                                if (retry) {
                                    url = fileRequest.url
                                } else {
                                    exception = Exception("error status code = $status")
                                    canRetry = false
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // canRetry marks the failure as retryable for onError to act on; this loop does
                // not retry it itself.
                CacheLog.logWarningWithError("FileSliceDownloadTask", e)
                if (e is SocketTimeoutException) {
                    SocketTimeoutNotifier.notifyTimeout()
                }
                StatisticManager.getStatistic(fileRequest.sourceUrlFileName)
                    ?.recordIndex(rangeStart.toInt(), e.toString())
                // request is null when the failure came before it existed, e.g. from the cache
                // lookup, and then no statistics are sent.
                if (request != null) {
                    reportStatistics(
                        url,
                        fileRequest.sourceUrlFileName,
                        request,
                        null,
                        rangeStart,
                        rangeEnd,
                        start,
                        cacheCalls != null
                    )
                }
                exception = e
                canRetry = true
            } finally {
                // Runs after every attempt, including redirects and failures; errors from close
                // are ignored.
                runCatching { response?.close() }
            }
        } while (retry && retries++ < maxRetry)

        // The exception from the last failing attempt goes to the dispatcher together with
        // canRetry.
        exception?.let {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("download canRetry = $canRetry, exception = $it")
            }
            sliceDispatch.onError(fileRequest, it, canRetry)
        }
        synchronized(Companion) { activeCount-- }
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("file request slice download complete $rangeStart $received $rangeEnd $activeCount ${fileRequest.url}")
        }
        // Called on success, error and interruption alike.
        sliceDispatch.onFinish(fileRequest)
    }

    /**
     * Copies body bytes to the dispatcher until currentPosition, which is re-read on each pass, is
     * reached, the request is cancelled or the stream ends, and returns the absolute offset
     * reached.
     */
    fun readBody(
        inputStream: InputStream,
        start: Long,
        call: Call?,
        response: Response,
        fileSize: Long
    ): Long {
        var segmentStart = start
        val buf = ByteArray(BUFFER_SIZE)
        var len: Int
        var allRead = 0
        // Null body gives 0; an unknown length gives -1, which never exceeds the threshold in the
        // finally block.
        val httpContentSize = response.body?.contentLength() ?: 0L
        try {
            do {
                val readStart = System.currentTimeMillis()
                // Caps each read so it never passes currentPosition, e.g. segmentStart 10000 and
                // currentPosition 12000 allow at most 2000 bytes.
                val maxLen = minOf(
                    BUFFER_SIZE.toLong(),
                    fileRequest.currentPosition - segmentStart
                ).toInt()
                len = inputStream.read(buf, 0, maxLen)
                allRead += len
                val readTime = System.currentTimeMillis() - readStart

                if (len > 0) {
                    val start = System.currentTimeMillis()
                    // The absolute offset is passed along; it advances by len whether or not
                    // onData reports a write, which only gates the transfer statistic.
                    val wrote = sliceDispatch.onData(fileRequest, segmentStart, buf, len)
                    val writeTime = System.currentTimeMillis() - start
                    if (wrote) {
                        StatisticManager.getStatistic(fileRequest.sourceUrlFileName)
                            ?.addTransfer(len, readTime)
                    }
                    var index = segmentStart + len
                    segmentStart = index
                }
            } while (segmentStart < fileRequest.currentPosition && !fileRequest.cancelled && len != -1)
            if (segmentStart >= fileRequest.currentPosition) {
                CacheLog.logDebug("file request is touch limit $segmentStart ${fileRequest.currentPosition}")
            } else if (fileRequest.cancelled) {
                CacheLog.logDebug("file request is stopped.")
            }
        } finally {
            // drop the connection when a large part of the HTTP/1.1 body is left unread
            val http1 = response.protocol == Protocol.HTTP_1_1
            // E.g. contentLength 100000 with 50000 read leaves 50000 unread, above 8192, so the
            // call is cancelled.
            val exceed = (httpContentSize - allRead) > BUFFER_SIZE
            if (http1 && exceed) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug(
                        "file request call cancel $httpContentSize $allRead ${httpContentSize - allRead}"
                    )
                }
                call?.cancel()
            }
        }
        // An offset in the file, equal to start plus the bytes handed to onData.
        return segmentStart
    }

    /**
     * Records one request and one trace for the slice's statistic, skipping everything when none
     * is registered; elapsed time is measured from the attempt's start.
     */
    fun reportStatistics(
        url: String,
        sourceUrlFileName: String,
        request: Request,
        response: Response?,
        rangeBegin: Long,
        rangeEnd: Long,
        start: Long,
        fromCache: Boolean
    ) {
        val statistic = StatisticManager.getStatistic(sourceUrlFileName) ?: return
        // Inclusive form for the trace, e.g. 0 and 8192 give (0-8191).
        val range = "($rangeBegin-${rangeEnd - 1})"
        val contentRange: String? = getHeader("Content-Range", request, response)
        val contentType = getHeader("Content-Type", request, response)
        val contentLength = getHeader("Content-Length", request, response)
        val code = response?.code ?: 0
        val cdn = getHeader("CDN", request, response)
        statistic.recordRequest(
            url,
            null,
            rangeBegin.toInt(),
            cdn,
            code,
            System.currentTimeMillis() - start
        )
        statistic.addTrace(
            url,
            range,
            code,
            contentLength?.toInt() ?: 0,
            System.currentTimeMillis() - start
        )
        if (!TextUtils.isEmpty(contentLength)) {
            statistic.setFirstIndex(Integer.valueOf(contentLength!!))
        } else if (!TextUtils.isEmpty(contentRange)) {
            var firstIndex = -1
            try {
                val splitIndex = contentRange!!.indexOf('/')
                if (splitIndex > 0) {
                    firstIndex = Integer.valueOf(contentRange.substring(splitIndex + 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            statistic.setFirstIndex(firstIndex)
        }
        // Only successful codes clear the records; the exception path passes code 0.
        if (code == 200 || code == 206) {
            statistic.clearRecords()
        }
        if (fromCache) {
            // Only for cache-sourced attempts: 3 when a response exists, 4 on the exception path.
            statistic.updateState(if (response != null) 3 else 4)
        }
    }

    /**
     * Without a response the request's own headers are read, so on the exception path the headers
     * come from what was sent.
     */
    fun getHeader(name: String, request: Request, response: Response?): String? {
        return if (response != null) response.header(name) else request.header(name)
    }
}
