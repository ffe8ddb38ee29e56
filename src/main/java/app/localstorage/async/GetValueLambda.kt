/*
 * Each class here is a suspending function object that answers one local storage request from the
 * web page. This one gives the manager, the web view's context, the scope and the key to
 * GetValueCoroutine and runs it under withContext on Dispatchers.IO. It suspends until the record
 * or null comes back, then posts a WebViewResult under protocol.handlerCode with the request
 * params echoed.
 */
package app.localstorage.async

import app.webview.bridge.GetValueCoroutine
import app.webview.bridge.LocalStorageManager
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.localstorage.GetValueProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads one stored value on the IO dispatcher and posts it, or a 404 when it does not exist
class GetValueLambda(
    private val commonWebView: CommonWebView,
    private val scope: String,
    private val key: String,
    private val protocol: GetValueProtocol,
    private val model: GetValueProtocol.RequestParams
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val instance = LocalStorageManager
        val storage = withContext(
            Dispatchers.IO,
            GetValueCoroutine(
                instance,
                this@GetValueLambda.commonWebView.context,
                this@GetValueLambda.scope,
                this@GetValueLambda.key,
            )
        )

        // A null record gets meta code 404 and no data map, so the page still receives its own
        // request params back.
        if (null == storage) {
            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(404, "Storage Not found", model)
                )
            )
        } else {
            // The dates and updateBy are sent with the value so the page can tell when and by whom
            // the entry was written; an entry saved through SetValueLambda carries updateBy "web".
            val data: MutableMap<String, Any?> = mutableMapOf(
                "value" to storage.value,
                "createdDate" to storage.createdDate,
                "updatedDate" to storage.updatedDate,
                "expiredDate" to storage.expiredDate,
                "updateBy" to storage.updateBy,
            )

            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(model = model),
                    data
                )
            )
        }
    }

}
