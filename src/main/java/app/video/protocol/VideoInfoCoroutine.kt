/*
 * Reports metadata for a local video file back to the web page. run treats src as a plain file
 * path with no URI handling, so a missing file gets a 404 result. Otherwise the info map from
 * CommonUtils.getVideoInfo is posted with default meta values. Any exception becomes a 500 whose
 * message is the exception's string form. run does not suspend, so it executes on whatever thread
 * calls it.
 */
package app.video.protocol

import app.pay.CommonUtils
import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.video.VideoInfoProtocol
import java.io.File

class VideoInfoCoroutine(
    private val model: VideoInfoProtocol.RequestParams,
    private val protocol: VideoInfoProtocol,
    private val commonWebView: CommonWebView
) {

    fun run() {
        val file = File(model.src)
        if (!file.exists()) {
            protocol.postMessage(
                WebViewResult(protocol.handler, ProtocolMeta(404, "not found", model))
            )
            return
        }
        try {
            val videoInfo = CommonUtils.getVideoInfo(
                WebViewProtocolDefaults.defaultMarker,
                commonWebView,
                model.src
            )
            // The info map becomes the result data, and ProtocolMeta keeps its default code and
            // message here.
            protocol.postMessage(
                WebViewResult(protocol.handler, ProtocolMeta(params = model), videoInfo)
            )
        } catch (ex: Exception) {
            protocol.postMessage(
                WebViewResult(protocol.handler, ProtocolMeta(500, "$ex", model))
            )
        }
    }
}
