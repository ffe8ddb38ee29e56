/*
 * Serves one proxied video request to a socket writer. If the video info cache records a length
 * and piece storage holds that whole range, it replays the local copy. Otherwise it downloads the
 * requested byte range over HTTP and streams each chunk into both storage and the socket. handle
 * opens storage on the calling thread, then does all I/O on a pooled thread, so it returns and
 * passes control to the next chain link before the transfer ends. The download follows 302
 * redirects according to the configured retry strategy and refreshes the play URL on 403, within a
 * retry budget. Afterwards it stores the reached length, deletes the cache entry when nothing was
 * cached, and reports completion or error to the callback.
 */
package app.cache.chain

import android.content.Context
import android.text.TextUtils
import app.cache.base.CacheLogger
import app.cache.chain.HandleChain.ChainParams
import app.cache.file.PieceStorage
import app.cache.flow2.CacheFileUtils
import app.cache.flow2.PreloadExecutors
import app.cache.flow2.ResponseHeaderWriter
import app.cache.http.HttpCallFactory
import app.logging.SocketTimeoutNotifier
import app.video.params.PlayUrlRefresher
import app.cache.server.CacheLog
import app.cache.server.ProxyFactory
import app.cache.server.UrlRewriter
import app.cache.flow.FlowCallback
import app.cache.flow.SocketDataWriter
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import com.renvozo.lib.videocache3.cache.FileSlicePiece
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.lib.videocache3.strategy.HttpMovedRetryStrategy
import java.io.File
import java.net.SocketTimeoutException
import okhttp3.Request
import okhttp3.Response

/**
 * Chain link whose fileStorage is shared by the replay and download paths, which both address data
 * by absolute byte position.
 */
class WithoutCacheChain2(
  context: Context, lifecycle: ChainHandler, fileNameGenerator: UrlRewriter,
  val fileStorage: PieceStorage,
  cacheDir: String
) : HandleChain(context, lifecycle, fileNameGenerator) {
  /**
   * Root under which cacheFile builds one entry per rewritten play URL; changing it affects later
   * cacheFile calls.
   */
  var mCacheDir: String = cacheDir

  override fun handle(params: ChainParams, writer: SocketDataWriter, callback: FlowCallback) {
    lifecycle.onStart(this)
    // When cancelled before any work, the lifecycle and callback are both completed without
    // touching storage or network, and the next link is not invoked.
    if (isCancelled()) {
      lifecycle.onComplete(this)
      callback.onComplete()
      return
    }
    val videoUrl = params.videoUrl
    // realPlayUrl is force-unwrapped, so params without a real play URL throw here on the calling
    // thread.
    val currentVideoUrl = videoUrl.realPlayUrl!!
    val realPlayUrl = fileNameGenerator.rewrite(currentVideoUrl)
    // Storage is opened synchronously before the worker starts, so both paths below see a store
    // opened at offset 0.
    fileStorage.open(context, cacheFile(realPlayUrl), 0)
    // 异步取线程
    PreloadExecutors.cachedThreadPool
      .execute(Runnable {
        val fileTask = params.flowTask
        val info = params.videoInfoCache[context, realPlayUrl]
        var responseComplete = false
        if (info != null) {
          // One piece covering [0, length) asks whether the whole file is present; for example,
          // length 1000 checks bytes 0 to 1000.
          val pieces =
            listOf<FileSlicePiece>(FileSlicePiece(0, info.length.toLong(), -1, null))
          if (fileStorage.isComplete(pieces, cacheFile(realPlayUrl), info.length.toLong())) {
            // Headers are sent only if the writer has not emitted them yet, so a resumed request
            // gets no second header block.
            if (!writer.isAvailable) {
              ResponseHeaderWriter.writeResponseHeader(writer, fileTask, info)
            }
            val buffer = ByteArray(8192)
            // Replay resumes at the writer's current position, so bytes already delivered to the
            // player are not sent again.
            var position = writer.currentPosition()
            var valid = true
            while (true) {
              val read: Int =
                fileStorage.read(position, buffer, 8192)
              if (read <= 0) {
                if (CacheLog.isLoggable()) {
                  CacheLog.logDebug("nocache response local cache $position ${info.length}")
                }
                // A read that ends before info.length marks the replay incomplete, which falls
                // through to the network download; for example, length 5000 with reads ending at
                // 4096 gives valid false.
                if (position < info.length) {
                  valid = false
                }
                break
              }
              // Storage is passed as null because these bytes came from storage; a failed socket
              // write ends the replay without changing valid.
              if (!writeSlice(writer, buffer, position, read, null)) {
                break
              }
              position += read
            }
            responseComplete = valid
          } else {
            if (CacheLog.isLoggable()) {
              CacheLog.logDebug("nocache responseLocalCache file is no exist")
            }
          }
        }
        if (!responseComplete) {
          // The download starts at the later of the requested start and the writer position;
          // request start 0 with 4096 bytes already sent gives 4096.
          var startXY = fileTask.httpGetRequest.start
          if (writer.currentPosition() > fileTask.httpGetRequest.start) {
            startXY = writer.currentPosition()
          }
          val endXY = fileTask.httpGetRequest.end
          val statisticStartTime = System.currentTimeMillis()
          var contentType: String? = null
          var currentDownloadUrl = videoUrl.realPlayUrl!!
          CacheLog.logDebug("nocache request slice download start $startXY $endXY $currentDownloadUrl")
          var startToRead = 0L
          var success = false
          var newlyCachedLength = 0
          var connectRetryCount = 0
          var connectMaxRetry = 5
          var hasError = false
          // The loop repeats only when a branch set retry; the post-increment makes
          // connectRetryCount count completed retries, so with connectMaxRetry 5 at most six
          // requests run.
          do {
            var retry = false
            var head: Response? = null
            try {
              val requestBuilder =
                Request.Builder().url(currentDownloadUrl).get()
              requestBuilder.addHeader("Range", buildRangeHeader(startXY, endXY))
              val request = requestBuilder.build()
              // A null call result leaves the loop at once with success still false, which leads
              // to the cache deletion below.
              head = HttpCallFactory.newCall(request).execute() ?: break
              val responseCode = head.code
              if (CacheLog.isLoggable()) {
                CacheLog.logDebug("nocache request response $responseCode")
              }
              // Statistics are recorded for every response code before the branch on it.
              recordStatistics(
                currentDownloadUrl,
                fileTask.sourceFileName,
                request,
                head,
                startXY,
                endXY,
                statisticStartTime
              )

              when (responseCode) {
                200, 206 -> {
                  // content type
                  contentType = head.header("Content-Type")
                  // Only video or audio content types are accepted; a missing or other type is an
                  // error and nothing is written.
                  if (contentType == null || !(contentType.contains("video") || contentType.contains(
                      "audio"
                    ))
                  ) {
                    //内容不对
                    hasError = true
                  } else {
                    writeHeader(writer, head, params)
                    val body = head.body
                    if (body != null) {
                      val stream = body.byteStream()
                      if (stream != null) {
                        val buffer = ByteArray(8192)
                        // A 200 means the server sent the whole file despite the Range header, so
                        // the first startXY bytes are read and discarded; startXY 10000 discards
                        // 8192, then 1808.
                        if (responseCode == 200 && startXY > 0) {
                          var toSkip = startXY
                          while (toSkip > 0) {
                            val n = stream.read(buffer, 0, minOf(buffer.size.toLong(), toSkip).toInt())
                            if (n == -1) break
                            toSkip -= n
                          }
                        }
                        startToRead = startXY
                        var readLength = buffer.size
                        while (true) {
                          val startTime = System.currentTimeMillis()
                          readLength = stream.read(buffer, 0, buffer.size)
                          if (readLength < 0) {
                            break
                          }
                          val cost = System.currentTimeMillis() - startTime
                          // Each chunk goes to storage and the socket at the same absolute offset;
                          // a failed write ends the stream loop.
                          val writeSuccess =
                            writeSlice(writer, buffer, startToRead, readLength, fileStorage)
                          if (!writeSuccess) {
                            break
                          }
                          StatisticManager.getStatistic(fileTask.sourceFileName)
                            ?.addTransfer(readLength, cost)
                          startToRead += readLength.toLong()
                        }
                        // newlyCachedLength is the end offset reached, not this pass's byte count:
                        // start 4096 plus 1000 bytes read gives 5096.
                        success = true
                        newlyCachedLength = startToRead.toInt()
                      }
                    }
                  }
                }
                302 -> {
                  val redirectUrl = redirectUrl(
                    currentDownloadUrl, head
                  )
                  if (redirectUrl != null) {
                    // REPLACE_HTTPS 策略下重试上限改为 2
                    if (ProxyFactory.cacheManager?.retryStrategy == HttpMovedRetryStrategy.REPLACE_HTTPS) {
                      // Under REPLACE_HTTPS the limit drops to 2 for the rest of this loop.
                      connectMaxRetry = 2
                    }
                    currentDownloadUrl = redirectUrl
                    retry = true
                  } else {
                    hasError = true
                  }
                }
                403 -> {
                  // A refresh is tried only while connectRetryCount + 1 is below the limit; with
                  // limit 5, counts 0 to 3 may refresh.
                  if (connectRetryCount + 1 < connectMaxRetry) {
                    // 拿旧URL重新在服务器取一次最新的
                    val newUrl = refreshUrlFor(videoUrl)
                    if (newUrl != null) {
                      currentDownloadUrl = newUrl
                      success = false
                      retry = true
                    }
                  }
                  if (!retry) {
                    hasError = true
                  }
                }
                else -> hasError = true
              }
            } catch (e: Exception) {
              // Any exception ends the loop without retry and counts as an error; timeouts are
              // also announced, and the failing offset is recorded in statistics.
              if (CacheLog.isLoggable()) {
                CacheLog.logWarningWithError("NoChacheHandle Exception", e)
              }
              if (e is SocketTimeoutException) {
                SocketTimeoutNotifier.notifyTimeout()
              }
              StatisticManager.getStatistic(fileTask.sourceFileName)
                ?.recordIndex(startXY.toInt(), e.toString())
              if (CacheLog.isLoggable()) {
                e.printStackTrace()
              }
              hasError = true
              success = false
              break
            } finally {
              // Runs on every path, including retry and break, so each response is closed before
              // the next request.
              if (head != null) {
                try {
                  head.close()
                } catch (ignored: Throwable) {
                }
              }
            }
          } while (retry && connectRetryCount++ < connectMaxRetry)
          // Nothing reached, or a failed attempt, deletes the whole cache entry for this URL.
          val needClearCache = !success || newlyCachedLength <= 0
          if (needClearCache) {
            CacheFileUtils.deleteFolder(cacheFile(realPlayUrl))
          }
          // The entry is rewritten after every download, and its length is what the replay path
          // checks as the complete size on the next request.
          val newInfo = LastVideoInfoBean(
            fileTask.sourceFileName,
            newlyCachedLength, contentType, realPlayUrl
          )
          params.videoInfoCache.put(context, realPlayUrl, newInfo)
          CacheLog.logDebug("nocache request slice download complete $success $startToRead $newlyCachedLength")
          if (hasError) {
            val logger = getBridge(0)
            if (logger is CacheLogger) {
              videoUrl.reportError(logger, Exception("nocache download error"))
            }
          }
          // True only when the body was read, so a successful read outweighs an earlier error
          // flag.
          responseComplete = success
        }
        // Only a complete response closes the writer; on failure only onError is called.
        if (responseComplete) {
          writer.close()
          callback.onComplete()
        } else {
          callback.onError()
        }
      })
    // These run right after the task is queued, so the next link starts while the transfer may
    // still be running on the pool thread.
    lifecycle.onComplete(this)
    next?.handle(params, writer, callback)
    return
  }

  override fun getChainName(): String {
    return "WithoutCacheChain"
  }

  /**
   * The range is open-ended unless end exceeds start: (100, 0) gives bytes=100- and (100, 500)
   * gives bytes=100-500.
   */
  fun buildRangeHeader(start: Long, endXY: Long): String = buildString {
    append("bytes=").append(start).append("-")
    if (endXY > start) append(endXY)
  }

  /**
   * Returns a path under mCacheDir named by the rewritten URL and creates it as a directory when
   * missing; existing entries are returned as they are.
   */
  fun cacheFile(currentVideoUrl: String): File {
    val file = File(mCacheDir, currentVideoUrl)
    if (!file.exists()) {
      file.mkdirs()
      file.mkdir()
    }
    return file
  }

  /**
   * Prefers the response header; the request header is used only when there is no response.
   */
  fun getHeaderField(
    key: String,
    head: Request,
    response: Response?
  ): String? = if (response != null) {
    response.header(key)
  } else {
    head.header(key)
  }

  /**
   * Returns null when bridge 0 is missing or not a CacheLogger, or when the refresh yields
   * nothing.
   */
  fun refreshUrlFor(videoUrl: PlayUrlRefresher): String? = getBridge(0)?.let {
    if (it is CacheLogger) {
      videoUrl.refreshUrl(it)?.also { newUrl ->
        CacheLog.logInfo("refresh new url is:$newUrl")
      }
    } else null
  }

  fun redirectUrl(
    currentDownloadUrl: String,
    head: Response
  ): String? {
    // REPLACE_HTTPS swaps the scheme without reading Location; RETRY_LOCATION_URL uses Location
    // and yields null if it is absent; any other strategy yields null, which the caller treats as
    // an error.
    when (ProxyFactory.cacheManager?.retryStrategy) {
      HttpMovedRetryStrategy.REPLACE_HTTPS -> {
        return currentDownloadUrl.replace("http://", "https://")
      }
      HttpMovedRetryStrategy.RETRY_LOCATION_URL -> {
        // 服务器跳转到新的ip上，用新的location ip
        head.header("Location")?.let { location ->
          return location
        }
      }
      else -> Unit
    }
    return null
  }

  fun writeHeader(
    response: SocketDataWriter,
    head: Response,
    params: ChainParams
  ) {
    // Skipped once the writer has headers; otherwise the header uses the response's length and
    // type, with sourceFileName in both name fields.
    if (response.isAvailable) {
      return
    }
    // 构造长度
    val contentLength = ResponseHeaderWriter.fetchContentLength(head, false)
    val httpRequestTask = params.flowTask
    val contentType = head.header("Content-Type")
    val sourceFileName = httpRequestTask.sourceFileName
    val newInfo = LastVideoInfoBean(
      sourceFileName,
      contentLength, contentType, sourceFileName
    )
    ResponseHeaderWriter.writeResponseHeader(response, httpRequestTask, newInfo)
  }

  fun recordStatistics(
    currentDownloadUrl: String,
    sourceFileName: String,
    request: Request,
    head: Response,
    startXY: Long,
    endXY: Long,
    statisticStartTime: Long
  ) {
    // Does nothing when no statistic exists for sourceFileName.
    val statistic = StatisticManager.getStatistic(sourceFileName)
    statistic?.run {
      // The traced range shows end minus one, so start 0 and end 1000 give (0-999).
      val rangeBuilded = "($startXY-${endXY - 1})"
      val rangeXY = getHeaderField("Content-Range", request, head)
      val contentType = getHeaderField("Content-Type", request, head)
      val contentLength = getHeaderField("Content-Length", request, head)
      val headCode = head.code
      recordRequest(
        currentDownloadUrl, null, startXY.toInt(), getHeaderField("CDN", request, head),
        headCode, System.currentTimeMillis() - statisticStartTime
      )
      addTrace(
        currentDownloadUrl, rangeBuilded, headCode,
        contentLength?.toInt() ?: 0, System.currentTimeMillis() - statisticStartTime
      )
      // The first index comes from Content-Length when present, else from Content-Range through
      // fetchContentLength.
      when {
        !TextUtils.isEmpty(contentLength) -> setFirstIndex(contentLength!!.toInt())
        !TextUtils.isEmpty(rangeXY) -> setFirstIndex(
          ResponseHeaderWriter.fetchContentLength(
            head,
            false
          )
        )
      }
      // A 200 or 206 clears earlier records before the state update.
      if (headCode == 200 || headCode == 206) {
        clearRecords()
      }
      updateState(5)
    }
  }

  fun writeSlice(
    response: SocketDataWriter,
    buffer: ByteArray,
    startPos: Long,
    length: Int,
    fileSlice: PieceStorage?
  ): Boolean {
    // Writes storage before the socket, then moves the writer to the chunk's end. Any exception
    // returns false, which callers treat as the end of the transfer, and null storage means
    // socket-only.
    return try {
      fileSlice?.write(startPos, buffer, length)
      response.writeData(buffer, startPos, length)
      response.seek(startPos + length)
      true
    } catch (e: Exception) {
      if (CacheLog.isLoggable()) {
        e.printStackTrace()
      }
      false
    }
  }

}
