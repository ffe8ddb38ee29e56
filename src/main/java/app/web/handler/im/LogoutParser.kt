package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.renvozo.webview.core.CommonWebView
import lib.member.account.AccountSdk

/** logout: signs the user out and tells the page. */
class LogoutParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val context = fragment?.context ?: webView?.context ?: return false
        AccountSdk.logout(context)
        postResultCode(1)
        return true
    }
}
