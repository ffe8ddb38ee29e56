/*
 * Acts as a pass-through step in the handler chain. It starts its lifecycle and, if the request
 * was cancelled, ends both the lifecycle and the callback. Otherwise it logs the dispatched URL
 * and its host, closes its lifecycle and hands the same params, writer and callback to the next
 * handler.
 */
package app.cache.chain

import android.content.Context
import android.net.Uri
import app.cache.server.CacheLog
import app.cache.server.UrlRewriter
import app.cache.flow.FlowCallback
import app.cache.flow.SocketDataWriter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 清CDN责任链
 */
class QingCdnChain(
    context: Context, lifecycle: ChainHandler, fileNameGenerator: UrlRewriter
) : HandleChain(context, lifecycle, fileNameGenerator) {

    companion object {
        private const val TAG = "QingCDNChain"

        /**
         * Shared pool of three threads over an unbounded queue; core threads may time out, so idle
         * threads exit after 10 ms.
         */
        val qingCdnThread by lazy {
            ThreadPoolExecutor(
                3, 3, 10, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
            ).also { it.allowCoreThreadTimeOut(true) }
        }
    }

    override fun getChainName(): String = TAG

    override fun handle(
        chainParams: ChainParams,
        socketDataWriter: SocketDataWriter,
        callback: FlowCallback
    ) {
        val videoUrl = chainParams.videoUrl
        // dispatchedUrl must be set before this handler runs; a null value throws here.
        val url = videoUrl.dispatchedUrl!!

        lifecycle.onStart(this)

        if (isCancelled()) {
            lifecycle.onComplete(this) // req cancelled
            callback.onComplete()
            return
        }
        val uri = Uri.parse(url)
        // Fixed to false, so the log always reports false and the request moves on unchanged.
        val qingCdnHost = false

        CacheLog.logDebug("$TAG: url is:$url and host is:${uri.host} and qingCdnHost:$qingCdnHost ")

        lifecycle.onComplete(this)
        next?.handle(chainParams, socketDataWriter, callback)
    }
}
