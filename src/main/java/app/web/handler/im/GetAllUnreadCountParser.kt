package app.web.handler.im

import android.net.Uri
import app.webview2.JsBridgeParamParser
import com.im.imui.lotus.IMFrameworkProxyContract
import com.renvozo.library.lotus.process.Lotus
import com.renvozo.webview.core.CommonWebView

/** getAllUnreadCount: answers the page with the number of unread chat messages. */
class GetAllUnreadCountParser(uri: Uri?, bridge: JsBridgeParamParser?, webView: CommonWebView?) :
    MtJsParser(uri, webView, bridge, null) {

    override fun execute(): Boolean {
        val im = Lotus.getInstance().invoke(IMFrameworkProxyContract::class.java)
        val count = try {
            im?.allUnreadCount ?: 0
        } catch (e: Exception) {
            0
        }
        postResultData(1, mapOf("count" to count))
        return true
    }
}
