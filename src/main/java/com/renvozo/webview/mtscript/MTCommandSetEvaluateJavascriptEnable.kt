/*
 * Reads the page's parameters asynchronously, sets the web view's evaluate-JavaScript switch to
 * the boolean in "value", then runs the post-message script to answer the page. isValid returns
 * true as soon as the read is scheduled, before the value is applied.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri
import app.webview.base.ScriptBase
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

class MTCommandSetEvaluateJavascriptEnable(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : ScriptBase(activity, commonWebView, protocol) {

    override fun isSupported() = false

    override fun isValid(): Boolean {
        getParamsAsync(true, object : ModelCallback<Data>(Data::class.java) {
            override fun handleModel(m: Data) {
                webView?.run {
                    setEvaluateJavascriptEnable(m.evaluateJavascriptEnable)
                    runJs(buildPostMessageJs())
                }
            }
        })
        return true
    }


    /**
     * The declared default is false, so a request without "value" turns the switch off.
     */
    data class Data(
            @SerializedName("value")
            val evaluateJavascriptEnable: Boolean = false
    ) : UnProguard
}
