/*
 * Hosts an H5 page in an MTCommonWebView: initView reads launch extras from the activity intent,
 * builds environment headers, configures the view, loads the page and installs a chrome client
 * that pushes page titles to the host activity. Page callbacks show or hide the loading and
 * default views and, once a page finishes, ask the page for its back and close flags through
 * script callbacks. Lifecycle methods forward resume, pause, destroy and activity results to the
 * web view, which every use reaches through a null check.
 */
package com.milera.community.web

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import androidx.lifecycle.ViewModelProviders
import app.base.util.ViewUtils
import app.webview.bridge.CommonWebChromeClient
import app.webview2.JsBridgeParamParser
import app.webview2.WebViewFlagCallback
import app.webview2.WebViewScriptCallback
import com.blankj.utilcode.util.LogUtils
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.common.mvvm.viewmodel.DefaultViewModel
import com.milera.common.widget.DefaultView
import com.milera.common.widget.LoadingView
import com.milera.community.R
import com.milera.community.app.AppContext
import com.milera.community.widgets.MTCommonWebView
import kotlinx.android.synthetic.main.fragment_webview_h5.*
import java.util.HashMap

class WebViewH5Fragment : BaseWebViewFragment() {

    @JvmField
    var needControlBack = false

    @JvmField
    var webView: MTCommonWebView? = null
    var jsBridge: JsBridgeParamParser? = null

    var loadingView2: LoadingView? = null
    var defaultView2: DefaultView? = null

    companion object {
        const val UNUSED_FLAG = 0
    }

    override fun getLayoutId(): Int = R.layout.fragment_webview_h5

    override fun initView(view: View?) {
        // Safe casts leave these null if the synthetic layout views have other types; every later
        // use goes through ?. so the fragment then does nothing with them instead of crashing.
        webView = commonWebView as? MTCommonWebView
        loadingView2 = webViewLoading as? LoadingView
        defaultView2 = webViewDefaultView as? DefaultView
        val intent = activity?.intent
        val localFileAssetsModular = intent?.getStringExtra("extra_local_modular")
        var fileName = intent?.getStringExtra("extra_online_html_file")
        val data = intent?.getStringExtra("EXTRA_DATA")
        // Caching stays on both when the extra is absent and when there is no intent; false clears
        // the web view cache before loading.
        val isNeedCache = intent?.getBooleanExtra("extra_need_cache", true) ?: true
        val isNeedLongClickSave = intent?.getBooleanExtra("EXTRA_IS_NEED_LONG_CLICK_SAVE", false)
        val localFileRelativePath = intent?.getStringExtra("EXTRA_LOCAL_ASSETS_RELATIVE_PATH")
        // The intent extra wins; the argument is read only when the intent value is null or empty.
        if (TextUtils.isEmpty(fileName) && arguments != null) {
            fileName = arguments?.getString("extra_online_html_file")
        }

        val headers = HashMap<String, String>(8)

        // The page expects its own numbering of the app environment
        headers["env"] = when (AppContext.env) {
            // Example: env 2 is sent as "2", env 3 as "1", and any other value, such as 1, as "3".
            2 -> "2"
            3 -> "1"
            else -> "3"
        }

        // Always sent as "0"; nothing here checks the login state.
        headers["islogined"] = "0"

        webView?.let {
            jsBridge = JsBridgeParamParser(it)
            // The marker is appended with no separator, so it runs straight on from the last token
            // of the existing agent string.
            it.settings.userAgentString =
                it.settings.userAgentString + "WebViewSupportOpenAppLogin"
            it.setIsCanSaveImageOnLongPress(isNeedLongClickSave ?: false)
            it.setCommonWebViewListener(this)
            it.setEvaluateJavascriptEnable(true)
            if (!isNeedCache) {
                it.clearCache(true)
            }
            // With no file name nothing is loaded, yet the view is still configured and the chrome
            // client still installed.
            if (!fileName.isNullOrEmpty()) {

                it.loadWithParams(
                    fileName,
                    localFileAssetsModular,
                    localFileRelativePath,
                    data,
                    headers
                )
            }
            it.webChromeClient = object : CommonWebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (title.isNullOrEmpty()) {
                        return
                    }
                    val originalUrl = webView?.url
                    // Example: title "Orders" on a URL without that text is kept; a title that is
                    // a network URL, or text found inside the current URL, becomes "" and so does
                    // any title when the URL is null.
                    val realTitle =
                        if (!URLUtil.isNetworkUrl(title) && originalUrl != null && !originalUrl.contains(
                                title
                            )
                        ) {
                            title
                        } else {
                            ""
                        }

                    updateTitle(realTitle)
                }
            }
        }

        webView?.let {
            // Focusable in touch mode lets inputs inside the page take focus when tapped.
            it.isFocusable = true
            it.isFocusableInTouchMode = true
        }
    }

    override fun createViewModel(): DefaultViewModel {
        return ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

    /**
     * Acts only when hosted by WebViewH5Activity, the show-title extra is true and no fixed title
     * text was passed; an empty title still makes the bar visible, with blank text.
     */
    fun updateTitle(title: String) {
        val activity = activity as? WebViewH5Activity
        if (activity != null) {
            val isNeedShowTitle =
                activity.intent?.getBooleanExtra("extra_is_need_show_title", false)
            if (isNeedShowTitle == true) {
                val titleText = activity.intent?.getStringExtra("extra_key_title_text")
                if (titleText.isNullOrEmpty()) {
                    ViewUtils.setVisibility(activity.titleBar, View.VISIBLE)
                    activity.titleText?.setText(title)
                }
            }
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loadingView2?.show()
        defaultView2?.setVisibility(View.GONE)
    }

    override fun onPageFinished2(view: WebView, url: String) {
        loadingView2?.dismiss()
        defaultView2?.setVisibility(View.GONE)
        LogUtils.dTag(
            "WebViewH5Fragment",
            "onPageSuccess $url"
        )

        // Both flags are queried again on every finished load, and each answer goes to a callback
        // holding this fragment.
        view.evaluateJavascript(
            "window.MTJs.needControlBack",
            WebViewFlagCallback(this)
        )
        view.evaluateJavascript("window.MTJs.needControlClose", WebViewScriptCallback(this))
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // Only the loading view is dismissed; the default view is not shown here.
        loadingView2?.dismiss()
    }

    override fun getJsExecutor(): JsBridgeParamParser? {
        return jsBridge
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is destroyed only when the fragment itself is destroyed, after super, and
        // the field keeps its reference.
        webView?.destroy()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on whatever the request code, leaving the web view to decide
        // which ones it handles.
        webView?.handleActivityResult(requestCode, resultCode, data)
    }
}
