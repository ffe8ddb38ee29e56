/*
 * Marks the incoming LocalStorage record as written by the web side, saves it through
 * LocalStorageManager.setValueInternal with the web view's context, and posts the record back as
 * the model. There is no withContext call here, so the save runs on whichever dispatcher invokes
 * this lambda.
 */
package app.localstorage.async

import app.webview.bridge.LocalStorageManager
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.protocol.exception.ProtocolException
import kotlinx.coroutines.CoroutineScope

// Saves the value written by the page and reports either success or the protocol error
class SetValueLambda(
    private val model: LocalStorage,
    private val commonWebView: CommonWebView,
    private val protocol: LocalStorageProtocol
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try {
            // This is set before the save, so the stored record and the model sent back in either
            // reply both carry this writer tag.
            model.updateBy = "web"

            // 保存
            LocalStorageManager.setValueInternal(
                this@SetValueLambda.commonWebView.context,
                model
            )

            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(model = model)
                )
            )
        } catch (e: ProtocolException) {
            // A ProtocolException from the save, or from the success post, becomes a reply with
            // its code and message. Other exceptions are not caught.
            protocol.postMessage(
                WebViewResult(
                    protocol.handlerCode,
                    ProtocolMeta(e.code, e.message, model)
                )
            )
        }
    }

}
