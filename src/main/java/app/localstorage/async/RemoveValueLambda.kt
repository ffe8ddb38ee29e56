/*
 * Gives the manager, the web view's context, the scope and the key to RemoveCoroutine and suspends
 * on Dispatchers.IO until it finishes, ignoring its result. The reply is posted only after that
 * call returns, so the page hears back once the removal has completed.
 */
package app.localstorage.async

import app.webview.bridge.LocalStorageManager
import app.webview.bridge.RemoveCoroutine
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.localstorage.RemoveValueProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Removes one stored value on the IO dispatcher and reports success to the page
class RemoveValueLambda(
    private val commonWebView: CommonWebView,
    private val scope: String,
    private val key: String,
    private val protocol: RemoveValueProtocol,
    private val model: RemoveValueProtocol.RequestParams
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val instance = LocalStorageManager
        withContext(
            Dispatchers.IO,
            RemoveCoroutine(
                instance,
                this@RemoveValueLambda.commonWebView.context,
                this@RemoveValueLambda.scope,
                this@RemoveValueLambda.key,
            )
        )

        // The reply is the same whether or not the key existed: code 0 and an empty message. An
        // exception from the removal is not caught, so it leaves invoke and nothing is posted.
        protocol.postMessage(
            WebViewResult(
                protocol.handlerCode,
                ProtocolMeta(0, "", model)
            )
        )
    }
}
