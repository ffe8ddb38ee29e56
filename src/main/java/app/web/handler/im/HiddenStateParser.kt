package app.web.handler.im

import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.milera.community.web.WebViewH5Activity
import com.renvozo.webview.core.CommonWebView

/** getNavigationBarHideStatus: tells the page whether the native title bar is hidden. */
class HiddenStateParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val activity = fragment?.activity as? WebViewH5Activity
        val hidden = activity?.titleBar?.visibility != View.VISIBLE
        postResultData(1, mapOf("hidden" to if (hidden) 1 else 0))
        return true
    }
}
