/*
 * Handles a video compression request from the web page and reports the outcome through
 * protocol.postMessage under the handler code. The replies differ from the clip flow in three
 * ways. ProtocolMeta carries no request data. A generic failure uses e.toString(), which includes
 * the exception class name. That failure reply still includes the cache path and its current size.
 */
package app.video.protocol

import android.app.Activity
import app.webview.bridge.MediaCacheHelper
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.video.CompressVideoParams
import java.io.File

/**
 * The protocol must be non-null, because each branch dereferences it with !!.
 */
suspend fun CompressVideoCoroutine(
    webView: CommonWebView,
    protocol: CompressVideoProtocol?,
    activity: Activity?,
    model: CompressVideoParams
) {
    // The path is created before the try block, so an error here is not turned into a posted
    // result.
    val videoPath = MediaCacheHelper.instance.createVideoPath(webView)
    try {
        // 视频压缩暂不支持
        val compressed: Boolean = throw ProtocolException(403, "not support")

        if (compressed) {
            // File.length() gives 0 if the file does not exist at that path.
            val map = mapOf("tempFilePath" to videoPath, "size" to File(videoPath).length())
            protocol!!.postMessage(
                WebViewResult(
                    protocol!!.handlerCode, ProtocolMeta(), map
                )
            )
        } else {
            // A failed compression reports 500 with no data map.
            protocol!!.postMessage(
                WebViewResult(
                    protocol!!.handlerCode, ProtocolMeta(
                        500,
                        "compressVideo fail",
                    )
                )
            )
        }
    } catch (e: ProtocolException) {
        // The "not support" exception thrown above is caught here, which produces code 403.
        protocol!!.postMessage(
            WebViewResult(
                protocol!!.handlerCode, ProtocolMeta(
                    e.code,
                    e.message,
                )
            )
        )
    } catch (e: Exception) {
        // Even on an unexpected error the page gets the path and its current length, for example
        // the size of a partly written file, or 0 if nothing was written.
        val map = mapOf("tempFilePath" to videoPath, "size" to File(videoPath).length())
        protocol!!.postMessage(
            WebViewResult(
                protocol!!.handlerCode, ProtocolMeta(
                    500,
                    e.toString(),
                ), map
            )
        )
    }
}
