package app.web.handler.im

import android.net.Uri
import androidx.fragment.app.Fragment
import app.webview2.JsBridgeParamParser
import com.renvozo.webview.core.CommonWebView
import lib.member.account.AccountSdk

/**
 * login: a signed-in user gets code 1 at once; otherwise the login screen opens and the page is
 * told 0 (it asks getLoginStatus again when it is shown again).
 */
class LoginParser(uri: Uri?, webView: CommonWebView?, bridge: JsBridgeParamParser?, fragment: Fragment?) :
    MtJsParser(uri, webView, bridge, fragment) {

    override fun execute(): Boolean {
        val context = fragment?.context ?: webView?.context ?: return false
        if (AccountSdk.isLoggedIn(context)) {
            postResultCode(1)
        } else {
            AccountSdk.login(context, uri?.getQueryParameter("scene"))
            postResultCode(0)
        }
        return true
    }
}
