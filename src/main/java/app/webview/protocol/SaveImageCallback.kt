/*
 * Forwards a finished image save to the web page, passing status and message through unchanged and
 * the file path under the key path.
 */
package app.webview.protocol

import com.renvozo.webview.protocol.SaveImageProtocol

class SaveImageCallback(private val protocol: SaveImageProtocol) : (Int, String, String) -> Unit {

    override fun invoke(status: Int, message: String, filePath: String) {
        val result = WebViewResult(
            protocol.handlerCode,
            ProtocolMeta(status, message),
            mapOf("path" to filePath)
        )
        protocol.postMessage(result)
    }
}
