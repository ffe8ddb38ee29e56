package app.web.handler.im

import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import lib.member.account.AccountSdk

/**
 * getLoginStatus: answers the page whether a user is signed in, with the user's id, name and
 * avatar when one is.
 */
class UserInfoParser(uri: Uri?, webView: CommonWebView?) : MtJsParser(uri, webView, null, null) {

    override fun execute(): Boolean {
        val context = webView?.context ?: return false
        val loggedIn = AccountSdk.isLoggedIn(context)
        val data = HashMap<String, Any?>()
        data["isLogin"] = if (loggedIn) 1 else 0
        if (loggedIn) {
            AccountSdk.getCurrentUser(context)?.let { user ->
                data["uid"] = user.communityUid
                data["name"] = user.username
                data["avatar"] = user.avatar
            }
        }
        postResultData(1, data)
        return true
    }
}
