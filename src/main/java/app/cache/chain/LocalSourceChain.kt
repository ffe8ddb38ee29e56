package app.cache.chain

import android.content.Context
import app.cache.chain.HandleChain.ChainParams
import app.cache.flow.FlowCallback
import app.cache.flow.SocketDataWriter
import app.cache.flow2.PreloadExecutors
import app.cache.flow2.ResponseHeaderWriter
import app.cache.server.CacheLog
import app.cache.server.UrlRewriter
import com.renvozo.lib.videocache3.bean.LastVideoInfoBean
import java.io.InputStream

/**
 * 本地资源的处理 Flow
 */
class LocalSourceChain(
        context: Context,
        lifecycle: ChainHandler,
        fileNameGenerator: UrlRewriter,
) : HandleChain(context, lifecycle, fileNameGenerator) {

    override fun handle(params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback) {
        lifecycle.onStart(this)
        if (isCancelled()) {
            lifecycle.onComplete(this)
            callback.onComplete()
            return
        }

        // Preload tasks are not served from local sources. This path completes the lifecycle and
        // callback, then returns.
        if (params.flowTask.isPreLoad()) {
            if (CacheLog.isLoggable()) {
                CacheLog.logDebug("LocalSourceFlow does not support preload")
            }
            lifecycle.onComplete(this)
            callback.onComplete()
            return
        }

        val task = Runnable {
            val httpTask = params.flowTask
            var bufferIndex = httpTask.httpGetRequest.start
            val position = socketDataWriter.currentPosition()
            // Starts at the requested offset, moved forward if the writer is already further
            // along. Example: start 0 with the writer at 4096 reads from 4096.
            if (position > bufferIndex) {
                bufferIndex = socketDataWriter.currentPosition()
            }
            val sourceUrl = httpTask.sourceUrl
            CacheLog.logDebug("localSource request slice load start $bufferIndex $sourceUrl")
            var inputStream: InputStream? = null
            try {
                inputStream = openLocalStream(sourceUrl)
                // available() is taken as the total length; a null stream or zero bytes skips
                // straight to closing the writer.
                if (inputStream != null && inputStream.available() > 0) {
                    val available = inputStream.available()
                    CacheLog.logDebug("localSource available = $available")
                    inputStream.skip(bufferIndex.toLong())

                    if (!socketDataWriter.isAvailable()) {
                        ResponseHeaderWriter.writeResponseHeader(socketDataWriter, httpTask, LastVideoInfoBean(
                                httpTask.sourceFileName,
                                available,
                                "*/*",
                                httpTask.sourceFileName
                        ))
                    }
                    val buffer = ByteArray(8192)
                    var length = -1
                    var hasIOException = false
                    // bufferIndex holds the absolute offset, so the loop ends at the total length.
                    // Example: available 10000 and start 4096 skip 4096 bytes, then one read of
                    // 5904 bytes brings bufferIndex to 10000.
                    while (bufferIndex < available) {
                        length = inputStream.read(buffer)
                        if (length < 0) {
                            break
                        }
                        hasIOException = try {
                            //读到多少写到多少
                            socketDataWriter.writeData(buffer, bufferIndex, length)
                            // seek moves the writer past the bytes just written, keeping its
                            // position in step with bufferIndex.
                            socketDataWriter.seek(bufferIndex + length.toLong())
                            false
                        } catch (e: Exception) {
                            if (CacheLog.isLoggable()) {
                                e.printStackTrace()
                            }
                            true
                        }

						//hasIOException为false则不会走到这里
                        if (hasIOException) {
                            break
                        }
                        bufferIndex += length
                    }
                    CacheLog.logDebug("localSource read complete writeIndex=$bufferIndex")
                } else {
                    CacheLog.logDebug("localSource not available")
                }
            } catch (e: Exception) {
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebugWithError("localSource request", e)
                }
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }
            }
            // Reached after success, a write failure or any caught exception, so the writer is
            // closed and onComplete is called once per task.
            socketDataWriter.close()
            callback.onComplete()
        }
        // The copy runs on the cached pool, so the next chain starts at once, alongside it.
        PreloadExecutors.cachedThreadPool.execute(task)
        lifecycle.onComplete(this)
        next?.handle(params, socketDataWriter, callback)
    }

    fun openLocalStream(url: String): InputStream? {
        return when {
            url.startsWith("Local://asset/") -> {
                val fileName = url.substring("Local://asset/".length)
                context.assets.open(fileName)
            }
            url.startsWith("Local://raw/") -> {
                val fileName = url.substring("Local://raw/".length)
                // The raw suffix must be an integer resource id; a non-numeric suffix throws
                // NumberFormatException, which the task's catch handles.
                context.resources.openRawResource(fileName.toInt())
            }
            else -> {
                // Any other scheme gives null, which the task treats as not available.
                null
            }
        }
    }

    override fun getChainName(): String {
        return "LocalSourceHandleChain"
    }
}
