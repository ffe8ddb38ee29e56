/*
 * Shows one web page in a WebView with a title bar, a loading state and an error state, and passes
 * commands from page script to native code. initViews sets a chrome client for the title,
 * WebViewListener for page state and custom-scheme links, and ScriptCommandListener for script
 * requests, then loads the link from the "url" extra. Picking an image takes two activity results
 * in order: the picker result (file_choose) opens AccountCropActivity, and the crop result
 * (file_crop) goes to GalleryPhotoTask with the WebView. The WebView follows the activity's pause,
 * resume and destroy calls.
 */
package com.milera.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebView
import app.account.login.LoginModel
import account.listeners.WebViewBackClickListener
import account.listeners.WebViewReloadClickListener
import account.util.AgreementUtils
import app.webview.base.CameraPhotoTask
import app.webview.base.GalleryPhotoTask
import app.webview.base.RequestConfig
import app.webview.base.ScriptPlaceholder
import app.webview.bridge.CommonWebChromeClient
import app.webview.command.CommonWebViewListener
import app.webview.command.WebViewHandler
import com.renvozo.webview.core.CommonWebView
import com.milera.account.R
import com.milera.account.base.BaseBindingAccountActivity
import com.milera.account.bean.AccountSdkCropExtra
import com.milera.account.databinding.AccountActivityWebviewBinding
import com.milera.account.script.AccountScript
import com.milera.account.utils.ZCoolAccountLogger
import org.json.JSONObject

class WebViewActivity : BaseBindingAccountActivity<AccountActivityWebviewBinding>() {

    companion object {

        /**
         * Puts the link in the "url" extra that initViews reads. A context that is not an Activity
         * needs FLAG_ACTIVITY_NEW_TASK, because Android will not start an activity from outside a
         * task without it.
         */
        fun start(context: Context, link: String) {

            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", link)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)

        }

        /**
         * Request codes that onActivityResult switches on; any other code falls through to its
         * JavaScript-result branch.
         */
        private const val file_choose = 2
        private const val file_crop = 3
        private const val camera_choose = 4

    }

    override fun getLayoutId(): Int = R.layout.account_activity_webview

    /**
     * Created on first use, which is the first fetch or fetchString call from page script.
     */
    private val handler by lazy {
        LoginModel(application)
    }

    override fun initViews() {

        // A missing or empty link closes the screen before any view is set up.
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }

        dataBinding.ivBack.setOnClickListener(WebViewBackClickListener(this))

        dataBinding.webView.webChromeClient = object : CommonWebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // An empty title leaves the current bar text as it was.
                if (title.isNullOrEmpty()) {
                    return
                }
                val url = dataBinding.webView.url
                // Titles that are URLs or contained in the page URL are not shown
                if (!URLUtil.isNetworkUrl(title) && url != null && !url.contains(title)) {
                    dataBinding.tvTitle.text = title
                } else {
                    dataBinding.tvTitle.text = ""
                }
            }

        }

        dataBinding.webView.setWebViewClient(WebViewActivityWebClient())

        dataBinding.webView.setMTCommandScriptListener(ScriptCommandListener())
        dataBinding.webView.setCommonWebViewListener(WebViewListener())

        // Loading starts only after every client and listener is set, so the first page's title,
        // errors and script commands reach them.
        dataBinding.webView.loadUrl(url)
        dataBinding.btnRefresh.setOnClickListener(WebViewReloadClickListener(this))

    }

    private inner class WebViewListener : CommonWebViewListener {

        /**
         * Every finished load, including a reload after an error, hides the spinner and the error
         * panel and shows the page.
         */
        override fun onPageFinished2(view: WebView?, url: String?) {
            dataBinding.loading.visibility = View.GONE
            dataBinding.llyError.visibility = View.GONE
            dataBinding.webView.visibility = View.VISIBLE
        }

        /**
         * Hides the page and shows the error panel; the reload listener on btnRefresh is reached
         * from that panel.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            dataBinding.loading.visibility = View.GONE
            dataBinding.llyError.visibility = View.VISIBLE
            dataBinding.webView.visibility = View.GONE
        }

        override fun shouldOpenUri(view: CommonWebView?, uri: Uri?): Boolean {
            return false
        }

        override fun handleBack(view: CommonWebView?): Boolean {
            return false
        }

        /**
         * Only links with the "zcool" scheme go to AccountScript, and its isValid result becomes
         * the return value. Any other scheme, or a null view or URI, returns false.
         */
        override fun shouldOverrideUri(view: CommonWebView?, uri: Uri?): Boolean {
            if (uri == null || view == null) {
                return false
            }
            if (uri.scheme != "zcool") {
                return false
            }
            val script = AccountScript(this@WebViewActivity, view, uri)
            return script.isValid()
        }

        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long): Boolean {
            return false
        }

    }

    private inner class ScriptCommandListener : WebViewHandler {

        /**
         * fetch and fetchString both call the same LoginModel.executeRequest. fetch passes its map
         * as the second argument, null as the third and true as the last flag. fetchString passes
         * json second, paramsString third and false last. A null context or an empty URL returns
         * null and sends no request.
         */
        override fun fetch(
            activity: Context?,
            url: String?,
            paramsJson: HashMap<String, String>?,
            config: RequestConfig?
        ): String? {
            if (activity == null || url.isNullOrEmpty()) {
                return null
            }
            return handler.executeRequest(url, paramsJson, null, config, true)
        }

        override fun fetchString(
            activity: Context?,
            url: String?,
            paramsString: HashMap<String, String>?,
            json: HashMap<String, String>?,
            config: RequestConfig?
        ): String? {
            if (activity == null || url.isNullOrEmpty()) {
                return null
            }
            return handler.executeRequest(url, json, paramsString, config, false)
        }

        /**
         * The url argument is parsed as a JSON object, and its "type" picks a camera capture:
         * "idcard-front" and "idcard-back" start AccountSdkCameraActivity with 1 or 2 and return
         * true. Any other type returns false. Text that is not JSON, or that has no "type", is
         * logged and also returns false.
         */
        override fun canOpenUrl(activity: Context?, url: String?): Boolean {
            return try {
                val json = url?.run(::JSONObject) ?: return false
                when (json.getString("type")) {
                    "idcard-front" -> {
                        AccountSdkCameraActivity.start(this@WebViewActivity, 1, 4)
                    }
                    "idcard-back" -> {
                        AccountSdkCameraActivity.start(this@WebViewActivity, 2, 4)
                    }
                    else -> {
                        return false
                    }
                }
                true
            } catch (e: Exception) {
                ZCoolAccountLogger.warn(e.toString())
                false
            }
        }

        override fun setTitleBarVisible(activity: Context?, visible: Boolean) {

        }

        override fun setNavigationBarVisible(activity: Context?, visible: Boolean) {

        }

        /**
         * Opens this activity again with icon as its link; a null or empty icon does nothing.
         */
        override fun share(
            activity: Context?,
            totalCard: Boolean,
            icon: String?,
            feedId: String?,
            placeholder: ScriptPlaceholder?
        ) {
            if (icon.isNullOrEmpty()) {
                return
            }
            start(this@WebViewActivity, icon)
        }

        override fun shareToPlatform(
            activity: Context?,
            platform: String?,
            icon: String?,
            undefined: String?,
            thumb: String?,
            l: WebViewHandler.ShareListener?
        ) {

        }

        override fun sendResult(
            activity: Context?,
            type: String?,
            url: String?,
            data: Int,
            l: WebViewHandler.ShareListener?
        ) {

        }

        override fun putLocalData(context: Context?, name: String?, serializeEx: HashMap<String, String>?) {
        }

        override fun isAllowed(context: Context?, type: String?): Boolean {
            val intent: Intent = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                    Intent(MediaStore.ACTION_PICK_IMAGES)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                        Intent(MediaStore.ACTION_PICK_IMAGES)
                    } else {
                        Intent(Intent.ACTION_OPEN_DOCUMENT)
                    }
                }
                else -> {
                    Intent(Intent.ACTION_OPEN_DOCUMENT)
                }
            }
            intent.type = "image/*"
            startActivityForResult(intent, file_choose)
            return true
        }

        override fun requestUserInfo(activity: Context?, type: String?, url: String?, location: WebViewHandler.ActionListener?) {

        }

    }


    /**
     * Back first steps back through the page history. With no history but a full-screen custom
     * view showing, it hides that view. Only when neither applies does the activity close.
     */
    override fun onBackPressed() {
        if (dataBinding.webView.canGoBack()) {
            dataBinding.webView.goBack()
        } else if (dataBinding.webView.chromeClient?.customViewCallback != null) {
            val webView = dataBinding.webView
            if (webView.chromeClient?.customViewCallback != null) {
                webView.chromeClient?.onHideCustomView()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            file_choose -> {
                if (resultCode != Activity.RESULT_OK) {
                    return
                }
                // A cancelled pick, or one with no URI, ends the flow here. A picked image goes to
                // AccountCropActivity with a crop box given in dp and converted to pixels, and its
                // result comes back as file_crop.
                val uri = data?.data ?: return
                val extra = AccountSdkCropExtra()
                extra.apply {
                    clipBoxRadius = AgreementUtils.dpToPx(this@WebViewActivity, 18f).toFloat()
                    clipBoxPadding = AgreementUtils.dpToPx(this@WebViewActivity, 15f)
                    clipBoxRatio = 1.5858823f
                    clipBoxWidth = AgreementUtils.dpToPx(this@WebViewActivity, 1.5f)
                }
                val intent = Intent(this@WebViewActivity, AccountCropActivity::class.java)
                intent.data = uri
                intent.putExtra("crop_extra", extra)
                startActivityForResult(intent, file_crop)
            }
            file_crop -> {
                if (resultCode != Activity.RESULT_OK || data?.data == null) {
                    return
                }
                // The cropped image URI is passed with the WebView to GalleryPhotoTask on the
                // shared thread pool, so the work runs off the main thread.
                GalleryPhotoTask(dataBinding.webView, data.data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            camera_choose -> {
                if (resultCode != Activity.RESULT_OK || data?.data == null) {
                    return
                }
                // Passes the file path of the returned URI, with the WebView, to CameraPhotoTask
                // on the same thread pool.
                CameraPhotoTask(data.data?.path.toString(), dataBinding.webView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            else -> {
                // For any other request code, a "js_result" string extra, when present, runs as
                // JavaScript in the current page; without it nothing happens.
                data?.getStringExtra("js_result")?.also { result ->
                    dataBinding.webView.evaluateJavascript(result, null)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the WebView once the activity's own teardown has run; the WebView must not be used
        // after this.
        dataBinding.webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Passes the activity's pause and resume on to the WebView, so page processing stops while
        // the screen is hidden.
        dataBinding.webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        dataBinding.webView.onResume()
    }
}
