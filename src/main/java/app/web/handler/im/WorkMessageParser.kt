package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.google.gson.Gson
import com.milera.community.bean.H5ShareBean
import com.milera.community.web.WebViewH5Activity
import com.renvozo.webview.core.CommonWebView

/**
 * contentInfo: the page describes the work it shows; the screen keeps it as what its share button
 * shares. Content that does not parse answers 0.
 */
class WorkMessageParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val bridge = bridge ?: return false
        bridge.dispatch(uri) { json ->
            val bean = try {
                Gson().fromJson(json, H5ShareBean::class.java)
            } catch (e: Exception) {
                null
            }
            val activity = fragment?.activity as? WebViewH5Activity
            if (bean == null || activity == null) {
                postResultCode(0)
            } else {
                activity.shareBean = bean
                postResultCode(1)
            }
        }
        return true
    }
}
