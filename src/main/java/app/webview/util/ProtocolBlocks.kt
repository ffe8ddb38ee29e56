package app.webview.util

import android.app.Activity
import app.video.protocol.ClipVideoCoroutine
import app.video.protocol.CompressVideoCoroutine
import com.renvozo.webview.protocol.video.CompressVideoParams
import app.video.protocol.CompressVideoProtocol
import c.v.r.g.abtesting.FetchAbTestingCodesCoroutine
import c.v.r.g.abtesting.ReportAbTestingCoroutine
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.teemo.ABTestingCodesProtocol
import com.renvozo.webview.protocol.teemo.ReportABTestingProtocol
import com.renvozo.webview.protocol.video.ClipVideoProtocol
import kotlinx.coroutines.CoroutineScope

/**
 * The bridge protocols written in Java start their suspend work through these blocks: each one
 * runs the protocol's suspend function in the coroutine the protocol launches.
 */
object ProtocolBlocks {

    @JvmStatic
    fun compressVideo(
        webView: CommonWebView, protocol: CompressVideoProtocol?, activity: Activity?, model: CompressVideoParams
    ): suspend CoroutineScope.() -> Unit = { CompressVideoCoroutine(webView, protocol, activity, model) }

    @JvmStatic
    fun clipVideo(
        webView: CommonWebView, protocol: ClipVideoProtocol?, model: ClipVideoProtocol.RequestParams
    ): suspend CoroutineScope.() -> Unit = { ClipVideoCoroutine(webView, protocol, model) }

    @JvmStatic
    fun fetchAbTestingCodes(
        protocol: ABTestingCodesProtocol, webView: CommonWebView, model: ABTestingCodesProtocol.RequestParam
    ): suspend CoroutineScope.() -> Unit = { FetchAbTestingCodesCoroutine(protocol, webView, model) }

    @JvmStatic
    fun reportAbTesting(
        protocol: ReportABTestingProtocol, webView: CommonWebView, codes: IntArray?
    ): suspend CoroutineScope.() -> Unit = { ReportAbTestingCoroutine(protocol, webView, codes) }
}
