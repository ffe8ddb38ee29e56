/*
 * Fetches an IntArray of codes for the web page by suspending on the default permission
 * requester's checkPermissions. It then posts the array under "codes" with a default ProtocolMeta.
 * A ProtocolException posts its own code and message, and any other Exception posts 500.
 */
package c.v.r.g.abtesting

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol

suspend fun FetchAbTestingCodesCoroutine(
    protocol: ABTestingCodesProtocol, webView: CommonWebView,
    model: ABTestingCodesProtocol.RequestParam
){
    try {
        // The lambda's return value is either the immediate IntArray or the suspension marker. In
        // the second case, checkPermissions must later resume c, and resuming with an exception
        // makes this line throw into the catch blocks below.
        val codes = suspendCoroutineUninterceptedOrReturn<IntArray> { c -> WebViewProtocolDefaults.defaultPermissionRequester.checkPermissions(webView.getContext(), model.excludePublishedCodes, c) }
        val s = protocol.getHandlerCode()
        val p1 = ProtocolMeta()
        val map = mapOf("codes" to codes)
        protocol.postMessage(WebViewResult(s, p1, map))
    } catch (e: ProtocolException) {
        // A ProtocolException is caught before the generic Exception handler, so its own code is
        // kept rather than 500.
        protocol.postMessage(WebViewResult(protocol.getHandlerCode(), ProtocolMeta(e.code, e.message)))
    } catch (e: Exception) {
        protocol.postMessage(WebViewResult(protocol.getHandlerCode(), ProtocolMeta(500, e.message)))
    }
}
