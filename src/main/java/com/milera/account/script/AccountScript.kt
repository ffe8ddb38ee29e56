/*
 * Handles commands from web pages by the protocol URI's host. "relogin" logs the user out, starts
 * login again and closes the current activity. "openBrowser" reads a url parameter asynchronously
 * and opens it in an external browser, but only when its scheme is http or https. "openPhoneCode"
 * opens AccountMobileCodeActivity through an ActivityResultFragment and posts back the chosen
 * code, or a cancel result. isValid claims only these three hosts, and isSupported always reports
 * false.
 */
package com.milera.account.script

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.webview.base.ScriptBase
import app.webview.protocol.ProtocolMeta
import app.webview.protocol.WebViewResult
import lib.member.account.AccountSdk
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.ActivityResultFragment
import com.renvozo.webview.utils.UnProguard
import com.milera.account.activity.AccountMobileCodeActivity

class AccountScript(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : ScriptBase(activity, commonWebView, protocolUri) {

    /**
     * 是否处理
     */
    override fun isValid(): Boolean {
        // The return value tells the caller whether this script took the command: true for the
        // three known hosts and false for any other.
        when (uri.host) {
            "relogin" -> {
                (activity)?.run {
                    // Logout runs before login so the new login starts with no session, then the
                    // page's activity is finished.
                    AccountSdk.logout(this)
                    AccountSdk.login(this)
                    this.finish()
                }
                // True is returned even when activity is null and nothing was done.
                return true
            }

            "openBrowser" -> {
                getParamsAsync(false, object : ModelCallback<RequestParams>(RequestParams::class.java) {

                    override fun handleModel(request: RequestParams) {
                        val targetUri = Uri.parse(request.url)
                        val scheme = targetUri.scheme
                        val isWebScheme = scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
                        if (activity != null && isWebScheme) {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, targetUri).addCategory(Intent.CATEGORY_BROWSABLE))
                            // The reply echoes the parsed request back as the meta params, after
                            // the browser is launched.
                            postMessage(WebViewResult(handlerCode, ProtocolMeta(params = request)))
                        }
                    }
                })
                return true
            }

            "openPhoneCode" -> {
                ActivityResultFragment(
                    Intent(activity, AccountMobileCodeActivity::class.java)
                , object : ActivityResultFragment.ResultListener { override fun onResult(resultCode: Int, data: Intent?) {
                    // A missing data Intent or an empty "result" extra both count as a cancel.
                    val result = data?.getStringExtra("result")
                    if (result.isNullOrEmpty()) {
                        postMessage(WebViewResult(handlerCode, ProtocolMeta(510, "cancel")))
                    } else {
                        // Plus signs are stripped, so a result of "+86" is sent as phoneCode "86".
                        postMessage(WebViewResult(handlerCode, ProtocolMeta(), mapOf("phoneCode" to result.replace("+", ""))))
                    }
                } }).scheduleAddWhenResumed(activity as FragmentActivity)
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 是否支持
     */
    override fun isSupported(): Boolean {
        return false
    }

    /**
     * Gson fills url from the "url" key; it stays empty when the key is absent.
     */
    class RequestParams : UnProguard {

        @SerializedName("url")
        var url = ""
    }
}
