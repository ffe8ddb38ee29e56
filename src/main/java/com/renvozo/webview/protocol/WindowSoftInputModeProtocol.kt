/*
 * Sets the activity's soft-input mode from the page's "mode" parameter: 1 selects adjust-resize
 * and any other value selects adjust-pan. The same constant goes to
 * requestManager.setStatusBarStyle, then the post-message script answers the page. isValid returns
 * true before the asynchronous parameters arrive.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import app.webview.base.ScriptBase
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

class WindowSoftInputModeProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : ScriptBase(activity, commonWebView, protocolUri) {

    override fun isSupported() = false

    override fun isValid(): Boolean {
        getParamsAsync(true, object : ModelCallback<Data>(Data::class.java) {
            override fun handleModel(m: Data) {
                // A missing mode defaults to 0, so it gets adjust-pan, as would 2 or -1; a null
                // activity skips only the window call.
                when (m.mode) {
                    1 -> {
                        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                        requestManager.setStatusBarStyle(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    }
                    else -> {
                        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                        requestManager.setStatusBarStyle(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    }
                }
                runJs(buildPostMessageJs())
            }
        })
        return true
    }

    data class Data(
            @SerializedName("mode")
            val mode: Int = 0
    ) : UnProguard
}
