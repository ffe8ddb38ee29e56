/*
 * Tells the web page whether a direct share reached its target by posting code 0 with the original
 * request and a reached flag.
 */
package app.webview.protocol

import com.renvozo.webview.protocol.DirectToShareProtocol

class DirectToShareCallback(
    private val protocol: DirectToShareProtocol,
    private val model: DirectToShareProtocol.RequestParams
) : (Boolean) -> Unit {

    override fun invoke(reached: Boolean) {
        protocol.postMessage(
            WebViewResult(
                protocol.handlerCode,
                ProtocolMeta(0, "", data = model),
                mapOf("reached" to reached)
            )
        )
    }
}
