/*
 * Gives the manager, the web view's context and the scope from the request params to
 * StorageInfoCoroutine, and suspends on Dispatchers.IO until it returns. Its result is posted
 * unchanged as the reply data, together with the echoed request params.
 */
package app.localstorage.async

import app.webview.bridge.LocalStorageManager
import app.webview.bridge.StorageInfoCoroutine
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.localstorage.GetStorageInfoProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Reads the storage info of the requested scope on the IO dispatcher and posts it back to the page
class StorageInfoLambda(
    private val commonWebView: CommonWebView,
    private val model: GetStorageInfoProtocol.RequestParams,
    private val protocol: GetStorageInfoProtocol
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val instance = LocalStorageManager
        val map = withContext(
            Dispatchers.IO,
            StorageInfoCoroutine(
                instance,
                this@StorageInfoLambda.commonWebView.context,
                this@StorageInfoLambda.model.scope
            )
        )

        // The result is not checked, so an empty or null result goes to the page as it is. The
        // meta is the same whatever the result holds.
        protocol.postMessage(
            WebViewResult(
                protocol.handlerCode,
                ProtocolMeta(model = model),
                map
            )
        )
    }

}
