package com.milera.common.mvvm.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.page.callback.ClickDebounceListener;
import app.webview.WebViewCallbacks;
import app.webview.bridge.CommonWebChromeClient;
import app.webview.bridge.CommonWebViewClient;
import app.webview.command.CommonWebViewListener;
import app.webview.util.H5ModuleManager;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.renvozo.webview.core.CommonWebView;
import com.milera.common.R;
import com.milera.common.mvvm.viewmodel.CommonVM;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.Regex;

/**
 * Desc: H5 WebView
 */
public abstract class BaseWebActivity<VM extends CommonVM> extends CommonBaseActivity<VM> {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Filled by findViewCached; it keeps each found view referenced for the activity's lifetime.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * May return null; initViews treats null as an empty URL, and then nothing is loaded.
     */
    public abstract String getInitialUrl();

    /**
     * Called from shouldOverrideUri for the custom scheme; its return value becomes the override
     * decision.
     */
    public abstract boolean onCustomSchemeUri(@NonNull CommonWebView view, @NonNull Uri uri);

    /**
     * Runs on each page start after currentUrl has been updated; it is empty by default.
     */
    public void onPageStart() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    /**
     * Starts as the initial URL, then is replaced by each started page's URL, which may be null.
     */
    public String currentUrl = "";
    public String initialUrl = "";

    @Override
    public void initViews() {
        String initialUrl = getInitialUrl();
        if(initialUrl == null) initialUrl = "";

        this.initialUrl = initialUrl;
        this.currentUrl = initialUrl;

        getWindow().setFormat(-3);

        // The cast assumes the layout's mWebView is a CommonWebView; if it were absent, the setter
        // calls below would fail.
        CommonWebView mWebView = (CommonWebView) findViewCached(R.id.mWebView);

        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setWebViewClient(new WebClient());
        mWebView.setCommonWebViewListener(new CommonWebListener());
        mWebView.setIsCanDownloadApk(true);
        mWebView.setIsCanSaveImageOnLongPress(false);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setMTCommandScriptListener(new WebViewCallbacks());


        View backView = findViewCached(R.id.mWebBackView);
        backView.setOnClickListener(new ClickDebounceListener(backView, 1000, this));

        // A null or empty URL leaves the web view unloaded.
        String url = this.initialUrl;
        if (!TextUtils.isEmpty(url) && url != null) {
            if(StringsKt.startsWith(url, "zip://", false)) {
                // offline package: zip://<path>?modular=<module>&zip=<version>
                Uri uri = Uri.parse(url);
                String module = uri.getQueryParameter("modular");
                // The web path is built from the module name and the zip query value using the
                // webH5/%s/%s pattern.
                String webPath = StringFormatter.format(new Object[]{module, uri.getQueryParameter("zip")}, 2,
                        "webH5/%s/%s", "format(format, *args)");
                String relativePath = url.substring(6, StringsKt.indexOf(url, '?', 0, false));
                Intrinsics.checkNotNullExpressionValue(relativePath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String defaultDir = H5ModuleManager.DEFAULT;
                // Stays null when the module or path is empty, or when the module has no
                // directory; the page then shows the loading-failed state instead of loading.
                String localPath = null;
                if(!TextUtils.isEmpty(module) && !TextUtils.isEmpty(relativePath)) {
                    File moduleDir = H5ModuleManager.getModuleDir(module);
                    if(moduleDir != null) {
                        localPath = new File(moduleDir, relativePath).getAbsolutePath();
                    }
                }

                // Built before the null check, but only used once localPath is known to be
                // non-null.
                String fileUrl = Intrinsics.stringPlus("file://", localPath);
                CommonWebView webView = (CommonWebView) findViewCached(R.id.mWebView);
                Intrinsics.checkNotNull(webView);
                if (localPath == null) {
                    // Reuses the listener's error path, so a missing offline page shows the same
                    // loading-failed state as a load error.
                    new CommonWebListener().onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, null, null);
                    return;
                }
                HashMap<String, String> extras = new HashMap<>();
                // The language extra is always en.
                extras.put("language", "en");
                webView.loadWithParams(fileUrl, module, webPath, "", extras);
            } else {
                CommonWebView webView = (CommonWebView) findViewCached(R.id.mWebView);
                Intrinsics.checkNotNull(webView);
                // For the non-zip path, the URL becomes the redirect target, and any earlier extra
                // data, JS init params and headers are cleared before loading.
                webView.redirectUrl = url;
                webView.newExtraData = null;
                webView.newExtraJsInitParams = null;
                webView.redirectHeaders = null;
                // The value tested next is null, so a non-empty URL always ends in
                // loadRedirectUrl(false).
                if(!TextUtils.isEmpty(url)) {
                    if(!TextUtils.isEmpty((CharSequence) null)) {
                        H5ModuleManager.load(null, null, webView);
                    } else {
                        webView.loadRedirectUrl(false);
                    }
                }
            }
        }
    }

    /**
     * Only non-null results are cached, so an id missing from the layout is searched again on
     * every call and keeps returning null.
     */
    @Override
    public View findViewCached(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view == null)
                return null;
            map.put(id, view);
        }
        return view;
    }

    /**
     * The base class handles the result first, then the web view receives it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);

        if (commonWebView != null)
            ((CommonWebView) findViewCached(R.id.mWebView)).handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key first walks back through the web view's history; the activity handles it only
     * when there is no earlier page.
     */
    @Override
    public void onBackPressed() {
        CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
        if (commonWebView != null) {
            commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
            Intrinsics.checkNotNull(commonWebView);
            if (commonWebView.canGoBack()) {
                commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
                Intrinsics.checkNotNull(commonWebView);
                commonWebView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The web view is destroyed before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
        if (commonWebView != null)
            ((CommonWebView) findViewCached(R.id.mWebView)).destroy();
        super.onDestroy();
    }

    /**
     * Pause and resume are forwarded after the base calls, so the web view follows the activity's
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
        if (commonWebView != null)
            ((CommonWebView) findViewCached(R.id.mWebView)).onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
        if (commonWebView != null)
            ((CommonWebView) findViewCached(R.id.mWebView)).onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("onStop");
    }

    /**
     * Ignores full-screen requests and reports load progress to the progress bar.
     */
    public final class ChromeClient extends CommonWebChromeClient {
        @Override
        public void setFullScreen(boolean fullScreen) {
        }

        /**
         * Without camera permission the chooser is not opened; permission is only requested, and
         * nothing here reopens the chooser after a grant.
         */
        @Override
        public void openChooser(int type, String acceptType, boolean capture) {
            if (PermissionUtils.isGranted("android.permission.CAMERA")) {
                super.openChooser(type, acceptType, capture);
            } else {
                PermissionUtils.permission("CAMERA").request();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            ProgressBar progressBar = (ProgressBar) findViewCached(R.id.mProgressBar);
            if (progressBar != null)
                progressBar.setProgress(newProgress);
        }
    }

    /**
     * Set on the web view as its listener; initViews also calls onReceivedError on a fresh
     * instance for a missing offline page.
     */
    public final class CommonWebListener implements CommonWebViewListener {
        /**
         * Records the URL before running the subclass hook, so the hook reads the new currentUrl.
         */
        @Override
        public void onPageStarted(@NotNull WebView view, @Nullable String url, @Nullable Bitmap favicon) {
            Intrinsics.checkNotNullParameter(view, "view");

            ProgressBar progressBar = (ProgressBar) findViewCached(R.id.mProgressBar);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);

            LogUtils.d(Intrinsics.stringPlus("WebView onPageStart = ", url));

            currentUrl = url;

            BaseWebActivity.this.onPageStart();
        }

        /**
         * Makes the web view visible again, which undoes the INVISIBLE state left by an earlier
         * error.
         */
        @Override
        public void onPageFinished2(WebView view, @Nullable String url) {
            ProgressBar progressBar = (ProgressBar) findViewCached(R.id.mProgressBar);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            LogUtils.d(Intrinsics.stringPlus("WebView onPageSuccess = ", currentUrl));
            CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
            if (commonWebView != null)
                commonWebView.setVisibility(View.VISIBLE);
        }

        /**
         * Logs currentUrl rather than failingUrl, which is null when initViews calls this.
         * INVISIBLE hides the web view but keeps its layout space, and the title bar then shows
         * the loading-failed text.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl) {
            LogUtils.d(Intrinsics.stringPlus("WebView onPageError = ", currentUrl));

            ProgressBar progressBar = (ProgressBar) findViewCached(R.id.mProgressBar);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            CommonWebView commonWebView = (CommonWebView) findViewCached(R.id.mWebView);
            if (commonWebView != null)
                commonWebView.setVisibility(View.INVISIBLE);

            RelativeLayout relativeLayout = (RelativeLayout) findViewCached(R.id.mWebTitleView);
            // Throws if the layout has no title view.
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "mWebTitleView");
            ViewUtils.show(relativeLayout);
            ((AppCompatTextView) findViewCached(R.id.mWebTitleText)).setText((CharSequence) ViewUtils.getString(R.string.common_text_loading_failed));
        }

        /**
         * handleBack, shouldOpenUri and onDownloadStart answer false for every input.
         */
        @Override
        public boolean handleBack(@NonNull CommonWebView view) {
            return false;
        }

        @Override
        public boolean shouldOpenUri(@NonNull CommonWebView view, @NonNull Uri uri) {
            return false;
        }

        /**
         * The scheme match ignores case; a null uri, or any other scheme, is not overridden here.
         */
        @Override
        public boolean shouldOverrideUri(@NonNull CommonWebView view, @Nullable Uri uri) {
            if (uri == null)
                return false;
            if (!TextUtils.isEmpty("dreamavatar") && StringsKt.equals("dreamavatar", uri.getScheme(), true)) {
                return BaseWebActivity.this.onCustomSchemeUri(view, uri);
            }
            return false;
        }

        @Override
        public boolean onDownloadStart(@Nullable String url, @Nullable String userAgent, @Nullable String contentDisposition, @Nullable String mimeType, long contentLength) {
            return false;
        }
    }

    /**
     * When a page finishes, fills an empty title from the page title and hides the progress bar.
     */
    public final class WebClient extends CommonWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            handlePageFinished(view, url, false);
            AppCompatTextView appCompatTextView = (AppCompatTextView) BaseWebActivity.this.findViewCached(R.id.mWebTitleText);
            // A title that is already set, or a selected title view, is left untouched.
            if (TextUtils.isEmpty(appCompatTextView.getText()) && !((RelativeLayout) BaseWebActivity.this.findViewCached(R.id.mWebTitleView)).isSelected()) {
                String title;
                if (view == null || (title = view.getTitle()) == null)
                    title = "";
                // An empty page title becomes "1", which fails the check below, so nothing is
                // shown. Example: a title starting with 首 passes and is shown whole, while one
                // starting with H is not.
                String firstChar = (TextUtils.isEmpty(title) ? "1" : Character.valueOf(ViewUtils.firstChar(title))).toString();
                Intrinsics.checkNotNullParameter(firstChar, "<this>");
                // only a page title led by a Chinese character is shown
                String shownTitle = "";
                if (!TextUtils.isEmpty(firstChar) && new Regex("[\\u4E00-\\u9FA5]+").containsMatchIn(firstChar)) {
                    shownTitle = title;
                }
                if (!TextUtils.isEmpty(shownTitle))
                    appCompatTextView.setText(shownTitle);
            }
            ProgressBar progressBar = (ProgressBar) BaseWebActivity.this.findViewCached(R.id.mProgressBar);
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }

        /**
         * Leaves the decision entirely to the base class.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
