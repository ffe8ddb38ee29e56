package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.toast2.ToastHelper
import app.webview2.JsBridgeParamParser
import com.google.gson.JsonParser
import com.renvozo.webview.core.CommonWebView

/** sendNotice: shows the notice text the page sends ("content" or "message"); none answers 0. */
class ServiceNoticeParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val bridge = bridge ?: return false
        bridge.dispatch(uri) { json ->
            val text = try {
                val o = JsonParser.parseString(json).asJsonObject
                (o.get("content") ?: o.get("message"))?.asString
            } catch (e: Exception) {
                null
            }
            if (text.isNullOrEmpty()) {
                postResultCode(0)
            } else {
                ToastHelper.showToast(false, text, 0)
                postResultCode(1)
            }
        }
        return true
    }
}
