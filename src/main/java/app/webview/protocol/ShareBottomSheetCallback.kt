/*
 * Reports how the share bottom sheet ended to the web page, with code 0 and the original request.
 */
package app.webview.protocol

import com.renvozo.webview.protocol.ShowShareBottomSheetProtocol

class ShareBottomSheetCallback(
    private val protocol: ShowShareBottomSheetProtocol,
    private val model: ShowShareBottomSheetProtocol.RequestParams
) : (String?) -> Unit {

    override fun invoke(create: String?) {
        // A null choice means the sheet was dismissed, reported as name close with reached false;
        // any other value becomes the name with reached true.
        val data = if (create == null) {
            mapOf(
                "name" to "close",
                "reached" to false
            )
        } else {
            mapOf(
                "name" to create,
                "reached" to true
            )
        }
        val result = WebViewResult(
            protocol.handlerCode,
            ProtocolMeta(0, "", data = model),
            data
        )
        protocol.postMessage(result)
    }
}
