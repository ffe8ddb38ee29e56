/*
 * Decodes a Base64 image payload from the web page and saves it to the gallery at a generated
 * default path. It posts the saved path on success, or code 500 with an empty message when saving
 * returns no path.
 */
package app.webview.protocol

import kotlinx.coroutines.CoroutineScope

import android.util.Base64
import app.pay.CommonUtils
import app.webview.command.WebViewProtocolDefaults
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.SaveImageProtocol

class SaveBase64Task(
    private val protocol: SaveImageProtocol,
    private val webView: CommonWebView,
    private val mimeType: String,
    private val src: String,
    private val dataIndex: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }


    fun run() {
        val savePath = WebViewProtocolDefaults.defaultProtocol.generateSavePath(
            webView.context, null, mimeType
        )
        // Everything up to and including dataIndex is dropped, so with dataIndex at the separator
        // before the payload, only the encoded bytes are decoded.
        val base64Data = src.substring(dataIndex + 1)
        val stream = Base64
            .decode(base64Data.toByteArray(), Base64.NO_WRAP)
            .inputStream()
        val path = CommonUtils.saveImageToGallery(stream, webView.context, savePath, mimeType)
        if (path != null) {
            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(),
                    mapOf("path" to path)
                )
            )
        } else {
            protocol.postMessage(WebViewResult(protocol.handlerCode, ProtocolMeta(500, "")))
        }
    }
}
