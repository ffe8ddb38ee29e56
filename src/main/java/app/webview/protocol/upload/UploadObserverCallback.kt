/*
 * Adapts a FileUploadObserverProtocol into a (meta, response) listener. Each call wraps both in a
 * WebViewResult and posts it to JS, and it returns true once the protocol's webView is null.
 */
package app.webview.protocol.upload

import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.network.FileUploadObserverProtocol

/**
 * 上传回调
 */
class UploadObserverCallback (private val protocol: FileUploadObserverProtocol) : (ProtocolMeta, Any) -> Boolean {
    override fun invoke(meta: ProtocolMeta, response: Any): Boolean {
        val result = WebViewResult(protocol.handlerCode, meta, response)
        protocol.postMessage(result)
        return protocol.webView == null // webView被释放，需要删除当前观察者
    }
}
