/*
 * Sends the given codes to the default permission requester's requestPermissions, suspending until
 * it completes. It then posts an empty success result under the handler code. A ProtocolException
 * posts its own code and message, and any other failure posts 500.
 */
package c.v.r.g.abtesting

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

import app.webview.command.WebViewProtocolDefaults
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol

suspend fun  ReportAbTestingCoroutine(
    protocol: ReportABTestingProtocol, webView: CommonWebView, codes: IntArray?
) {
    try {
        // The codes are passed through unchanged, including null. The call either returns Unit at
        // once or suspends until c is resumed, and a resume with an exception is caught below.
        suspendCoroutineUninterceptedOrReturn<Unit> { c -> WebViewProtocolDefaults.defaultPermissionRequester.requestPermissions(webView.getContext(), codes, c) }
        val s = protocol.getHandlerCode()
        val p1 = ProtocolMeta()
        // A null map means the success reply carries no data, only the handler code and the
        // default meta.
        val map = null
        protocol.postMessage(WebViewResult(s, p1, map))
    } catch (e: ProtocolException) {
        protocol.postMessage(WebViewResult(protocol.getHandlerCode(), ProtocolMeta(e.code, e.message)))
    } catch (e: Exception) {
        protocol.postMessage(WebViewResult(protocol.getHandlerCode(), ProtocolMeta(500, e.message)))
    }

}
