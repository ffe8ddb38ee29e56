/*
 * Hands a download request to WebViewDownloadManager, which also receives the protocol used for
 * replying.
 */
package app.webview.protocol.download

import kotlinx.coroutines.CoroutineScope

import app.download.WebViewDownloadManager
import com.renvozo.webview.protocol.download.DownloadProtocol

class DownloadFileTask : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is ignored, and invoking the task only runs the hand-off.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    private val protocol: DownloadProtocol

    constructor(protocol: DownloadProtocol) {
        this.protocol = protocol
    }

    suspend fun run() {
        // Fields pass through unchanged; WebViewDownloadManager receives the protocol, so this method
        // posts no result itself.
        protocol.requestParams.let { model ->
            val src = model.src
            val contentType = model.contentType
            val persisted = model.persisted
            val timeout = model.timeout
            val useCached = model.useCached

            // Timeout and cache handling are left to WebViewDownloadManager, not this task.
            WebViewDownloadManager.downloadFile(src, contentType, persisted, timeout, useCached, protocol)
        }
    }

}
