/*
 * Forwards the outcome of a video save to the web page as one message, carrying the code, the
 * message and the saved file path under "path".
 */
package app.video.protocol

import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.video.SaveVideoProtocol

class SaveVideoCallback(private val protocol: SaveVideoProtocol) : (Int, String, String) -> Unit {

    override fun invoke(code: Int, message: String, filePath: String) {
        protocol.postMessage(
            WebViewResult(
                protocol.handler,
                ProtocolMeta(code, message),
                mapOf("path" to filePath)
            )
        )
    }
}
