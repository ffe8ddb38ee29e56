/*
 * Makes sure the file's length and MIME type are known before playback continues, and writes the
 * HTTP response header to the player's socket. When the info cache has no entry for the rewritten
 * file name, it sends HEAD requests in a retry loop. That loop may switch to HTTPS, follow
 * Location or refresh the play URL, and the result is stored through writeResponse and then read
 * back. When an entry already exists, the header is written from the cache unless this writer
 * already has one, which is tracked in a per-writer flag map. Success hands control to the next
 * chain; failure reports an error and ends with callback.onError.
 */
package app.cache.chain

import android.content.Context
import app.cache.base.CacheLogger
import app.cache.chain.HandleChain.ChainParams
import app.cache.flow.FlowCallback
import app.cache.flow.SocketDataWriter
import app.cache.flow2.ResponseHeaderWriter
import app.cache.http.HttpCallFactory
import app.cache.http.HttpRequester
import app.cache.server.CacheLog
import app.cache.server.ProxyFactory
import app.cache.server.UrlRewriter
import app.logging.SocketTimeoutNotifier
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.statistic.StatisticManager
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import okhttp3.Response

/**
 * 对无缓存时获取文件长度的处理 Flow
 */
class HeadRequestChain(
        context: Context,
        lifecycle: ChainHandler,
        fileNameGenerator: UrlRewriter,
) : HandleChain(context, lifecycle, fileNameGenerator) {

    /**
     * Lazily created concurrent map from each socket writer to the result of its last header
     * write; the cached branch reads it so the header is not written twice to the same writer.
     */
    private val writeResponseFlagDelegate = lazy { ConcurrentHashMap<SocketDataWriter, Boolean>() }
    private val writeResponseFlag by writeResponseFlagDelegate

    /**
     * onStart is always called first; a cancelled chain completes both the lifecycle and the
     * callback without touching the network or the next chain.
     */
    override fun handle(params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback) {
        lifecycle.onStart(this)
        if (isCancelled()) {
            lifecycle.onComplete(this)
            callback.onComplete()
            return
        }

        // Throws if the real play URL is null; it is both the HEAD target and the source of the
        // cache file name.
        val playUrl = params.videoUrl.realPlayUrl!!
        val httpTask = params.flowTask
        val sourceFileName = httpTask.sourceFileName

        // The cache key is derived from the play URL, so it is recomputed below if the URL changes
        // after a redirect or refresh.
        var currentFileName = fileNameGenerator.rewrite(playUrl)
		//缓存文件的LastVideoInfo
        var lastVideoInfo = params.videoInfoCache.get(context, currentFileName)
        val initFirst = lastVideoInfo == null
        if (CacheLog.isLoggable()) {
            CacheLog.logInfo("FileUrlRequestChain. initFirst=$initFirst , play url =$playUrl")
        }

        if (initFirst) {
            var url = params.videoUrl.realPlayUrl!!
            val startTime = System.currentTimeMillis()

            val isPreload = httpTask.isPreLoad()
            // Preload covers 0 to the request end; normal playback takes the request start and -1
            // as an open end.
            val start = if (isPreload) 0L else httpTask.httpGetRequest.start
            val end = if (isPreload) httpTask.httpGetRequest.end else -1L

            data class HeadRequestResult(
                val refreshedUrl: String,
                val mime: String?,
                val contentLength: Int,
                val responseCache: HttpRequester?
            )

            // The run block yields the first successful result or null; return@run leaves the loop
            // at once, and running out of retries falls through to null.
            val requestResult: HeadRequestResult? = run {
                // 是否需要重试，跨轮次保留
                var retry = false
                /**
                 * retryCount counts extra attempts across all rounds, while maxRetryCount is
                 * overwritten by the latest failure type. Example: four 403s in a row set the
                 * limit to 3; after the fourth request retryCount is 3, which is not less than 3,
                 * so the loop stops with null.
                 */
                var retryCount = 0
                var maxRetryCount: Int = 5
                while (true) {
                    val builder = Request.Builder()
                            .url(url)
                            .head()

                    if (CacheLog.isLoggable()) {
                        CacheLog.logInfo("openNewConnection url:$url headRequest:true")
                    }

                    var response: Response? = null
                    try {
                        val request = builder.build()
						//发送head请求,获取文件信息(主要是长度和MIME)
                        response = HttpCallFactory.newCall(request).execute()
                        val code = response.code
                        val duration = System.currentTimeMillis() - startTime

                        val contentLength = ResponseHeaderWriter.fetchContentLength(response, true)
						//获取时间长度和成功率
                        val statistic = StatisticManager.getStatistic(sourceFileName)
                        statistic?.addTrace(url, "head", code, contentLength, duration)
                        // Any 200 or 206 clears the statistic records, but the state is set to 0
                        // only when the length is positive.
                        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                            when {
                                contentLength > 0 -> {
                                    statistic?.updateState(0)
                                }
                            }
                            statistic?.clearRecords()
                        }

                        if (CacheLog.isLoggable()) {
                            CacheLog.logInfo("Get File Stream.ResponseCode:$code")
                        }
                        when (code) {
                            HttpURLConnection.HTTP_OK,
                            HttpURLConnection.HTTP_PARTIAL -> {
                                val mime = response.header("Content-Type")
                                val responseCache = null
                                // Success carries the URL that actually answered, which may differ
                                // from the play URL after a redirect or refresh.
                                return@run HeadRequestResult(url, mime, ResponseHeaderWriter.fetchContentLength(response, true), responseCache)
                            }
                            HttpURLConnection.HTTP_MOVED_TEMP -> {
                                // Strategy ordinal 0 switches the scheme to HTTPS with a limit of
                                // 2; ordinal 1 follows the Location header. Any other ordinal
                                // changes nothing in this round.
                                when (ProxyFactory.getCacheManager(context).retryStrategy.ordinal) {
                                    0 -> {
                                        url = url.replace("http://", "https://")
                                        maxRetryCount = 2
                                        retry = true
                                    }
                                    1 -> {
                                        // 按 Location 跳转，没有 Location 则失败
                                        url = response.header("Location") ?: return@run null
                                        retry = true
                                    }
                                }
                            }
                            HttpURLConnection.HTTP_FORBIDDEN -> {
                                // 出现403的话，尝试刷新播放地址
                                url = (getBridge(0) as CacheLogger?)?.let { params.videoUrl.refreshUrl(it) } ?: url
                                maxRetryCount = 3
                                retry = true
                            }
                        }
                    } catch (error: Throwable) {
                        if (CacheLog.isLoggable()) {
                            CacheLog.logError(error)
                        }
                        // Any thrown error, timeouts included, sets the limit to 2 and records the
                        // error text at index 0 of the statistic.
                        val statistic = StatisticManager.getStatistic(sourceFileName)
                        if (error is SocketTimeoutException) {
                            SocketTimeoutNotifier.notifyTimeout()
                        }
                        statistic?.recordIndex(0, error.toString())
                        maxRetryCount = 2
                        retry = true
                    } finally {
                        try {
                            response?.close()
                        } catch (e: Throwable) {
                        }
                    }

                    // Each retry re-sends from the top with the possibly updated url; startTime is
                    // not reset, so the duration traced for later attempts includes the earlier
                    // ones.
                    if (retry && retryCount < maxRetryCount) {
                        retryCount += 1
                        continue
                    }
                    break
                }
                null
            }

            // Failure path: reports the error, interrupts with code 2 and still calls
            // lifecycle.proceed before completing and signalling onError; next is not called here.
            if (requestResult == null) {
                params.videoUrl.reportError(getBridge(0) as CacheLogger, Exception("headRequestError"))
                interrupt2(2)
                lifecycle.proceed(this, callback)
                lifecycle.onComplete(this)
                callback.onError()
                return
            }

            //这里http能得到播放的重定向url的话
            if (playUrl != requestResult.refreshedUrl) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("realPlayUrl changed")
                }
                //重定向后的url
				params.videoUrl.realPlayUrl = requestResult.refreshedUrl
				//重新改写url
				currentFileName = fileNameGenerator.rewrite(requestResult.refreshedUrl)
			}
            //目前是对Content-Type: video/mp4; Content-Length: 153260807头信息的写
            writeResponse(params, sourceFileName, currentFileName, requestResult.mime, requestResult.contentLength, socketDataWriter)

			//重新获取LastVideoInfoBean
            lastVideoInfo = params.videoInfoCache.get(context, currentFileName)
            // writeResponse has just stored an entry under currentFileName, so null here means the
            // cache did not keep it; the same failure sequence then runs with code 1.
            if (lastVideoInfo == null) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logWarning("FileUrlRequestChain no video info or no file stream.")
                }
                params.videoUrl.reportError(getBridge(0) as CacheLogger, Exception("headRequestError baseInfo lost"))
                interrupt2(1)
                lifecycle.proceed(this, callback)
                lifecycle.onComplete(this)
                callback.onError()
                return
            }
            params.httpResponseCache = requestResult.responseCache
        } else {
            //已组装好HTTP返回协议头的Bean对象
            val notWriteHeaderYet = writeResponseFlag[socketDataWriter] != true
            // A false or missing flag both count as not written, so the header is written again in
            // either case.
            if (notWriteHeaderYet && lastVideoInfo != null) {
                //写http的CACHE相关的Content-type和content-length
                writeResponse(params, sourceFileName, currentFileName, lastVideoInfo.mime, lastVideoInfo.length, socketDataWriter)
            }

        }

		//获取视频长度
        lastVideoInfo?.length?.toLong()?.let {
            // Runs in both branches whenever info exists, recording the file length as the
            // statistic's first index.
            StatisticManager.getStatistic(sourceFileName)?.setFirstIndex(it.toInt())
        }

        lifecycle.onComplete(this)
        next?.handle(params, socketDataWriter, callback)
    }

    /**
	 * 主要是走到这里的把new一个LastVideoInfoBean存到缓存里,然后通过 ResponseHeaderWriter.writeResponseHeader写了http的头信息
     */
    fun writeResponse(
            params: ChainParams,
            sourceFileName: String,
            currentFileName: String,
            mime: String?,
            length: Int,
            socketDataWriter: SocketDataWriter,
    ) {
		//替换掉缓存文件的头信息
        val bean = LastVideoInfoBean(
                sourceFileName,
                length,
                mime ?: "",
                currentFileName
        )
		//保存一份到缓存里
        params.videoInfoCache.put(context, currentFileName, bean)
		//写了类似Content-Type: video/mp4; Content-Length: 153260807头信息的写
        val writeResponseToPlayer = ResponseHeaderWriter.writeResponseHeader(socketDataWriter, params.flowTask, bean)
        // The bean gets an empty MIME when none was known and is stored under currentFileName so
        // the HEAD path can read it back; the write result recorded here drives the per-writer
        // check in the cached branch.
        writeResponseFlag[socketDataWriter] = writeResponseToPlayer
        if (CacheLog.isLoggable()) {
            CacheLog.logDebug("$socketDataWriter writeResponseToPlayer $writeResponseToPlayer ")
        }
    }

    override fun getChainName(): String {
        return "GetFileLengthChain"
    }
}
