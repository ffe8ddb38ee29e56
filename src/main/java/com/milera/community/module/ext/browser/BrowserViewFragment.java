/*
 * Hosts an in-app web page in a WebView inside a fragment and connects the page to the app's
 * session, native links, sharing and fullscreen video. The fragment reads BrowserOptions in
 * onCreate, then showInitSuccessContentView builds a Content, whose constructor configures the
 * WebView and loads the options' URL. WebViewClientImpl sends each navigation through
 * onInterceptUrl, which may start sign-in, clear the session or open a native link.
 * WebChromeClientImpl feeds the title bar, the share helper and CustomViewer, and page scripts
 * report share data back through LocalJsAdapter. onUpdateContentViewIfChanged hands the proxy's
 * latest view data to Content, and Content answers a change by syncing cookies and reloading.
 */
package com.milera.community.module.ext.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.R;
import com.milera.community.app.BaseViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.lang.GlobalCookieSync;
import com.milera.community.lang.LinkHelper;
import com.milera.community.lang.WindowSystemUi;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.SimpleShareContentFetcher;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.session.SessionActivity;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.inkstone.thread.Threads;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.IOException;

import timber.log.Timber;

public class BrowserViewFragment extends BaseViewFragment<BrowserViewProxy> implements BrowserView {

    /**
     * Copies any given arguments into a new Bundle, so the fragment does not hold the caller's
     * instance. Null arguments leave it with an empty Bundle, which BrowserOptions then reads in
     * onCreate.
     */
    public static BrowserViewFragment newInstance(Bundle arguments) {
        Bundle extras = new Bundle();
        if (arguments != null) {
            extras.putAll(arguments);
        }
        BrowserViewFragment browserViewFragment = new BrowserViewFragment();
        browserViewFragment.setArguments(extras);
        return browserViewFragment;
    }

    /**
     * Built in onCreate and read by Content and TitleBarImpl, so both must be created only after
     * onCreate has run.
     */
    private BrowserOptions mOptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOptions = new BrowserOptions(getArguments());
    }

    @Override
    protected BrowserViewProxy newDefaultViewProxy() {
        return new BrowserViewProxy(this);
    }

    /**
     * Re-applies fullscreen to a CustomViewer after a delay. Each new task writes its own tag into
     * the shared static sLastTag, so only the most recent task can still act. For example, if the
     * system bars show twice within two seconds, the first task finds a tag mismatch in isAbort
     * and does nothing, and only the second one acts.
     */
    private static class DelayCustomViewerFullscreenTask extends WeakAbortSignal implements Runnable {

        private Object mTag = new Object();
        private static Object sLastTag;

        @SuppressWarnings("all")
        public DelayCustomViewerFullscreenTask(Content.CustomViewer customViewer) {
            super(customViewer);
            sLastTag = mTag;
        }

        @SuppressWarnings("all")
        public void request() {
            // Hands the task to Threads.postUi with a 2000 ms delay, so run happens later rather
            // than at once.
            Threads.postUi(this, 2000);
        }

        @Override
        public boolean isAbort() {
            // Aborted when a newer task has been created since this one, or when the base signal
            // reports abort.
            return mTag != sLastTag || super.isAbort();
        }

        @SuppressWarnings("all")
        private Content.CustomViewer getAvailableCustomViewer() {
            // Returns the viewer that the constructor passed to the base class. run checks it for
            // null before using it.
            return (Content.CustomViewer) super.getObject();
        }

        @SuppressWarnings("all")
        @Override
        public void run() {
            // Checked again at run time because a newer task may have replaced this one during the
            // delay.
            if (isAbort()) {
                return;
            }
            Content.CustomViewer customViewer = getAvailableCustomViewer();
            if (customViewer != null) {
                customViewer.trySetFullscreen();
            }
        }

    }

    /**
     * Exposed to page JavaScript under the name local_js_adapter by
     * ShareViewHelper.initWebViewSettings. Its methods are called on a WebView background thread,
     * not the UI thread, so the helper's setters repost their work.
     */
    @Keep
    public static final class LocalJsAdapter {

        private final Content.ShareViewHelper mShareHelper;

        public LocalJsAdapter(Content.ShareViewHelper shareHelper) {
            mShareHelper = shareHelper;
        }

        @JavascriptInterface
        public void onFirstImageFind(String url) {
            mShareHelper.setFirstWebViewImageUrl(url);
        }

        @JavascriptInterface
        public void onZcoolShareInfoFind(String title, String desc, String imageUrl) {
            mShareHelper.setZcoolShareInfo(title, desc, imageUrl);
        }

    }

    /**
     * Represents one page session bound to the inflated layout. It owns the WebView, title bar,
     * share helper and custom view container, and the fragment closes and rebuilds it. Field
     * initializers run after the super constructor returns, so they rely on mRootView already
     * being set. mTitleBar is declared before mShareHelper because the helper takes the title
     * bar's more view.
     */
    private class Content extends BackPressedCompareViewDataContentViewHelper<BrowserViewProxy.ViewData> {

        @SuppressWarnings("all")
        private final TitleBarImpl mTitleBar = new TitleBarImpl(
                ViewUtil.findViewById(mRootView, R.id.title_bar));
        @SuppressWarnings("all")
        private final ShareViewHelper mShareHelper = new ShareViewHelper(mTitleBar.more);

        private final WebView mWebView = (WebView) ViewUtil.findViewById(mRootView, R.id.web);

        private final CustomViewer mCustomViewer = new CustomViewer(
                (ViewGroup) ViewUtil.findViewById(mRootView, R.id.custom_view_parent));

        /**
         * settingWebView runs before loadUrl so that the clients, cookies and JavaScript bridge
         * are in place for the first page. An empty URL is only logged and leaves the WebView
         * blank.
         */
        public Content(Activity parent, LayoutInflater inflater, ViewGroup parentOfContentView, @NonNull BrowserViewProxy.ViewData dynamicViewData) {
            super(parent, inflater, parentOfContentView, R.layout.zcool_module_ext_browser_view, dynamicViewData);

            settingWebView();

            if (TextUtils.isEmpty(mOptions.url)) {
                Timber.e("网页地址为空");
            } else {
                mWebView.loadUrl(mOptions.url);
                VdsAgent.loadUrl((View) mWebView, mOptions.url);
            }
        }

        /**
         * Back is consumed in a fixed order: first by closing a shown custom view, then by WebView
         * history. Only when neither applies does the base class handle it.
         */
        @Override
        public boolean onBackPressed() {
            if (mCustomViewer.onBackPressed()) {
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
            return super.onBackPressed();
        }

        @Override
        protected void onViewDataChanged() {
            GlobalCookieSync.forceSync(mWebView);
            mWebView.reload();
        }

        @Override
        public void close() throws IOException {
            // The WebView is sent to about:blank before destroy, so the current page is replaced
            // before the view is torn down.
            super.close();
            mWebView.loadUrl("about:blank");
            VdsAgent.loadUrl((View) mWebView, "about:blank");
            mWebView.destroy();
        }

        private void settingWebView() {
            // Synced before any page loads, so the first request already carries the app's
            // cookies.
            GlobalCookieSync.forceSync(mWebView);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Each load bypasses the HTTP cache, so every reload fetches the page again.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setSupportZoom(true);
            // Appends an extra token to the default user agent, so requests from this WebView
            // carry it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " zcool");
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setGeolocationEnabled(true);
            // setMixedContentMode exists only from API 21. Compatibility mode lets a secure page
            // load some insecure subresources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setWebViewClient(new WebViewClientImpl());
            WebChromeClientImpl webChromeClient = new WebChromeClientImpl();
            mWebView.setWebChromeClient(webChromeClient);
            // The chrome client is also handed to VdsAgent, in the same way that each loadUrl in
            // this class is paired with VdsAgent.loadUrl.
            VdsAgent.setWebChromeClient(mWebView, webChromeClient);

            mShareHelper.initWebViewSettings(mWebView);
        }

        /**
         * Returns true when the app has handled the URL and the WebView must not load it. The
         * cases are tried in order: a sign-in page while signed out opens the app's sign-in, a
         * sign-out page while signed in clears the app session, and then LinkHelper may open a
         * native screen. Any exception, or a sign-in or sign-out request that fails, returns
         * false, and the WebView loads the URL normally.
         */
        private boolean onInterceptUrl(String url) {
            try {
                Uri uri = Uri.parse(url);
                if (!isAppSignIn() && isSignInUrl(uri)) {
                    return requestAppSignIn();
                } else if (isAppSignIn() && isSignOutUrl(uri)) {
                    return requestAppSignOut();
                } else if (LinkHelper.tryOpenNativeLink(url)) {
                    return true;
                }
            } catch (Throwable e) {
                // let the WebView load the url itself
            }
            return false;
        }

        private boolean isAppSignIn() {
            return SessionManager.getInstance().hasSession();
        }

        /**
         * Returns false when the fragment is detached, so the WebView falls back to loading the
         * web sign-in page. Otherwise it starts SessionActivity and stops the web navigation.
         */
        private boolean requestAppSignIn() {
            Timber.v("requestAppSignIn");

            Activity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return false;
            }

            Intent intent = SessionActivity.startIntent(activity);

            activity.startActivity(intent);

            return true;
        }

        /**
         * Clears the app session instead of loading the web sign-out page, then asks for a content
         * update. That update reaches onUpdateContentViewIfChanged, which passes the latest view
         * data to Content for comparison.
         */
        private boolean requestAppSignOut() {
            Timber.v("requestAppSignOut");

            Activity activity = getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return false;
            }

            SessionManager.getInstance().setSession(null);
            requestProxyUpdateCompleteContentViewIfChanged();
            return true;
        }

        /**
         * Matches only when the host contains one of two fragments and the path ends with one of
         * four sign-out endings, with or without a trailing slash. For example, /user/logout/
         * matches, while /logout/confirm does not. The match is case-sensitive. A URL with no
         * host, such as about:blank, throws inside the try and yields false.
         */
        private boolean isSignOutUrl(@NonNull Uri uri) {
            try {
                String path = uri.getPath();
                String host = uri.getHost();

                if (!host.contains("zcool.")
                        && !host.contains("hellorf.")) {
                    return false;
                }

                return path.endsWith("/logout_app.do")
                        || path.endsWith("/logout_app.do/")

                        || path.endsWith("/logout_app")
                        || path.endsWith("/logout_app/")

                        || path.endsWith("/logout.do")
                        || path.endsWith("/logout.do/")

                        || path.endsWith("/logout")
                        || path.endsWith("/logout/")
                        ;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Uses the same host check as isSignOutUrl, with three sign-in endings, each accepted with
         * or without a trailing slash. For example, /account/login.do matches, while /login/help
         * does not.
         */
        private boolean isSignInUrl(@NonNull Uri uri) {
            try {
                String path = uri.getPath();
                String host = uri.getHost();

                if (!host.contains("zcool.")
                        && !host.contains("hellorf.")) {
                    return false;
                }

                return path.endsWith("/tologin.do")
                        || path.endsWith("/tologin.do/")
                        || path.endsWith("/login")
                        || path.endsWith("/login/")
                        || path.endsWith("/login.do")
                        || path.endsWith("/login.do/")
                        ;
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }

        private class TitleBarImpl extends TitleBar {

            /**
             * The constructor's argument is passed straight to TitleBar. Back is wired to
             * requestBackPressed and close to requestFinishActivity. The options then swap the
             * title text for the logo or hide close.
             */
            public TitleBarImpl(View testClose) {
                super(testClose);

                ViewUtil.onClick(back, new View.OnClickListener() {
                    @SuppressWarnings("all")
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestBackPressed();
                    }
                });
                ViewUtil.onClick(close, new View.OnClickListener() {
                    @SuppressWarnings("all")
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestFinishActivity();
                    }
                });

                if (mOptions.useLogo) {
                    titleText.setVisibility(View.GONE);
                    titleLogo.setVisibility(View.VISIBLE);
                }

                if (mOptions.hideClose) {
                    close.setVisibility(View.GONE);
                }
            }

        }

        private class WebViewClientImpl extends WebViewClient {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page with the failing certificate
                // is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.v("shouldOverrideUrlLoading %s", url);
                // Returning true tells the WebView not to load the URL.
                return onInterceptUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Timber.v("onPageStarted %s, webview url:%s", url, view.getUrl());
                // Each new page hides the share button and clears the previous page's share data,
                // so that data is not reused. tryShowShareAction may show the button again when
                // the title arrives.
                mShareHelper.hideShareAction(view);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                Timber.v("onPageCommitVisible %s", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.v("onPageFinished %s webview url:%s", url, view.getUrl());
            }

        }

        private class WebChromeClientImpl extends WebChromeClient {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Timber.v("onReceivedTitle %s", title);

                // The title is written even when the logo option has hidden the text view. The
                // share helper then decides whether this page can be shared.
                mTitleBar.titleText.setText(title);

                mShareHelper.tryShowShareAction(view);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Timber.v("onShowCustomView");

                // Both overloads ignore any requested orientation, because requestFullScreen
                // always asks for sensor landscape.
                mCustomViewer.showCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                Timber.v("onShowCustomView requestedOrientation %s", requestedOrientation);

                mCustomViewer.showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                Timber.v("onHideCustomView");

                mCustomViewer.hideLastCustomView();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Denies at once when there is no live activity to show a dialog. The ok button,
                // the cancel button and dialog cancel each answer the callback. The last argument,
                // false, means the WebView does not remember the choice.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The base call is bracketed by the VdsAgent start and end calls.
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

        }

        /**
         * Holds the fullscreen view a page requests, such as a playing video, in the
         * custom_view_parent container. The container's visibility is the state: GONE means
         * nothing is shown. mCallback is what gets told when the shown view is hidden.
         */
        private class CustomViewer {

            private final ViewGroup mRoot;
            private WebChromeClient.CustomViewCallback mCallback;

            private CustomViewer(ViewGroup root) {
                mRoot = root;
                // While a custom view is shown, system bars becoming visible schedule a delayed
                // task that re-applies fullscreen. Nothing is scheduled when the container is not
                // visible or Content is aborted.
                mRoot.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @SuppressWarnings("all")
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        Timber.v("CustomViewer onSystemUiVisibilityChange %s", visibility);
                        if (mRoot.getVisibility() != View.VISIBLE) {
                            return;
                        }

                        if (isAbort()) {
                            return;
                        }

                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            new DelayCustomViewerFullscreenTask(CustomViewer.this).request();
                        }
                    }
                });
            }

            /**
             * Called from the delayed task. It re-checks visibility and abort because the view may
             * have been hidden, or the content closed, during the delay.
             */
            public boolean trySetFullscreen() {
                Timber.v("trySetFullscreen");

                if (mRoot.getVisibility() != View.VISIBLE) {
                    return false;
                }

                if (isAbort()) {
                    return false;
                }

                requestFullScreen(true);

                return true;
            }

            /**
             * A null callback is ignored. If a view is already shown, the old view is hidden and
             * the new one is refused by reporting it hidden at once, so both end up hidden and the
             * container never holds two views.
             */
            public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                if (callback == null) {
                    return;
                }

                if (mRoot.getVisibility() != View.GONE) {
                    hideLastCustomView();
                    callback.onCustomViewHidden();
                    return;
                }

                mCallback = callback;

                // The view fills the container, after which the screen is asked to turn to
                // landscape without system bars.
                mRoot.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mRoot.setVisibility(View.VISIBLE);

                requestFullScreen(true);
            }

            /**
             * Removes the view, notifies its callback, and asks for portrait with the bars laid
             * out again. It also works when nothing is shown, since mCallback is null then.
             */
            public void hideLastCustomView() {
                hideLastCustomViewInternal();

                requestFullScreen(false);
            }

            private void hideLastCustomViewInternal() {
                mRoot.removeAllViews();
                mRoot.setVisibility(View.GONE);
                // The callback is cleared after use, so a later hide does not notify it twice.
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }
            }

            public boolean onBackPressed() {
                if (mRoot.getVisibility() != View.GONE) {
                    hideLastCustomView();
                    return true;
                }
                return false;
            }

        }

        /**
         * Tracks what the share button would share for the current page: the page title and URL,
         * the first image URL, and three fields the page itself can supply. All of it is cleared
         * on each page start. It is filled again when the title arrives and the page scripts
         * report back.
         */
        private class ShareViewHelper implements AbortSignal {

            private final View mShareActionView;
            private SimpleShareContentFetcher mShareContentFetcher;
            private ZcoolShareOpenHelper mZcoolShareOpenHelper;

            private String mDefaultSharePageTitle;
            private String mDefaultSharePageUrl;
            private String mFirstWebViewImageUrl;

            private String mZcoolShareTitle;
            private String mZcoolShareDesc;
            private String mZcoolShareImageUrl;

            private ShareViewHelper(View shareActionView) {
                mShareActionView = shareActionView;

                ViewUtil.onClick(mShareActionView, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Page-supplied info is used only when all three of its fields are
                        // non-empty. Otherwise the share is built from the page title, the URL and
                        // the first image.
                        ZcoolShareContentHelper zcoolShareContentHelper =
                                hasZcoolShareInfo() ? ZcoolShareContentHelper.createWebShareWithZcoolShareInfo(
                                        mZcoolShareTitle, mZcoolShareDesc, mZcoolShareImageUrl, mDefaultSharePageUrl)
                                        :
                                        ZcoolShareContentHelper.createWebShare(
                                                mDefaultSharePageTitle, mDefaultSharePageUrl, mFirstWebViewImageUrl);
                        // Each click creates and stores a new fetcher. isAbort compares itself
                        // against the stored one, so an earlier share stops once a newer click
                        // replaces it or a page start clears it.
                        mShareContentFetcher = new ZcoolShareContentHelperFetcher(zcoolShareContentHelper) {

                            @Override
                            public Activity getActivity() {
                                return BrowserViewFragment.this.getActivity();
                            }

                            @Override
                            public boolean isAbort() {
                                return ShareViewHelper.this.isAbort() || (mShareContentFetcher != this);
                            }

                        };

                        mZcoolShareOpenHelper = new ZcoolShareOpenHelper(mShareContentFetcher);
                        mZcoolShareOpenHelper.startShare(ShareAction.STYLE_DEFAULT);
                    }
                });

                // Stays hidden until a page passes canShareForPage.
                mShareActionView.setVisibility(View.GONE);
            }

            @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
            public void initWebViewSettings(WebView webView) {
                // Registers the adapter under the same name that the scripts in runLocalJs call.
                webView.addJavascriptInterface(new LocalJsAdapter(this), "local_js_adapter");
            }

            private void runLocalJs(WebView webView) {
                // Each script reports back asynchronously through LocalJsAdapter. On a page with
                // no images, or one missing any of the three elements, that script throws before
                // calling back, and the matching fields stay null.
                webView.loadUrl("javascript:window.local_js_adapter.onFirstImageFind(document.images[0].src);");
                VdsAgent.loadUrl((View) webView, "javascript:window.local_js_adapter.onFirstImageFind(document.images[0].src);");
                webView.loadUrl("javascript:window.local_js_adapter.onZcoolShareInfoFind(" +
                        "document.getElementById('apptitle').getAttribute('value')," +
                        "document.getElementById('appdesc').getAttribute('value')," +
                        "document.getElementById('appimg').getAttribute('value'));");
                VdsAgent.loadUrl((View) webView, "javascript:window.local_js_adapter.onZcoolShareInfoFind(" +
                        "document.getElementById('apptitle').getAttribute('value')," +
                        "document.getElementById('appdesc').getAttribute('value')," +
                        "document.getElementById('appimg').getAttribute('value'));");
            }

            public void hideShareAction(WebView webView) {
                Timber.d("hideShareAction %s", webView.getUrl());
                mShareActionView.setVisibility(View.GONE);
                clearAnyShareInfo();
            }

            private void clearAnyShareInfo() {
                mZcoolShareOpenHelper = null;
                mShareContentFetcher = null;

                mDefaultSharePageTitle = null;
                mDefaultSharePageUrl = null;
                mFirstWebViewImageUrl = null;

                mZcoolShareTitle = null;
                mZcoolShareDesc = null;
                mZcoolShareImageUrl = null;
            }

            public void tryShowShareAction(WebView webView) {
                Timber.d("tryShowShareAction %s", webView.getUrl());

                // When the page cannot be shared, the button stays hidden from the last page start
                // and the share data stays empty.
                String url = webView.getUrl();
                if (canShareForPage(url)) {
                    runLocalJs(webView);
                    setDefaultSharePageTitle(webView.getTitle());
                    setDefaultSharePageUrl(url);
                    mShareActionView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Lowercases the URL, then refuses only pages whose host holds the first host fragment
             * and whose host or path contains job, unless the whole URL contains posts. Every
             * other URL is shareable. An empty URL, or one that throws, such as one without a
             * host, is not shareable.
             */
            private boolean canShareForPage(String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }

                try {
                    url = url.toLowerCase();
                    Uri uri = Uri.parse(url);
                    String host = uri.getHost();
                    String path = uri.getPath();
                    if (host.contains("zcool.") && (host.contains("job") || path.contains("job"))) {
                        return url.contains("posts");
                    }
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }

            public void setDefaultSharePageTitle(String title) {
                mDefaultSharePageTitle = title;
            }

            public void setDefaultSharePageUrl(String url) {
                mDefaultSharePageUrl = url;
            }

            /**
             * Called from the JavaScript bridge thread, so the value is posted to the button's
             * view. It is then assigned on the UI thread, where the click handler reads it.
             */
            public void setFirstWebViewImageUrl(final String url) {
                mShareActionView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFirstWebViewImageUrl = url;
                    }
                });
            }

            /**
             * Posted in the same way as setFirstWebViewImageUrl, so all three fields change
             * together on the UI thread.
             */
            public void setZcoolShareInfo(final String title, final String desc, final String imageUrl) {
                mShareActionView.post(new Runnable() {
                    @Override
                    public void run() {
                        mZcoolShareTitle = title;
                        mZcoolShareDesc = desc;
                        mZcoolShareImageUrl = imageUrl;
                    }
                });
            }

            private boolean hasZcoolShareInfo() {
                return !TextUtils.isEmpty(mZcoolShareTitle)
                        && !TextUtils.isEmpty(mZcoolShareDesc)
                        && !TextUtils.isEmpty(mZcoolShareImageUrl);
            }

            @Override
            public boolean isAbort() {
                // Follows the abort state of the enclosing Content.
                return Content.this.isAbort();
            }

        }

    }

    @Override
    protected void showInitSuccessContentView(@NonNull Activity parent, @NonNull LayoutInflater inflater, @NonNull ViewGroup parentOfContentView, @NonNull DynamicViewData dynamicViewData) {

        // The previous Content is closed first, so its WebView is destroyed before the new one is
        // built.
        IOUtil.closeQuietly(mContent);
        mContent = new Content(parent, inflater, parentOfContentView, (BrowserViewProxy.ViewData) dynamicViewData);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        IOUtil.closeQuietly(mContent);
        mContent = null;
    }

    @Override
    public void onUpdateContentViewIfChanged() {
        // Does nothing unless the proxy and its data exist and a Content is shown. Otherwise it
        // hands the latest data to Content for comparison.
        BrowserViewProxy viewProxy = getDefaultViewProxy();
        if (viewProxy == null) {
            return;
        }

        BrowserViewProxy.ViewData viewData = (BrowserViewProxy.ViewData) viewProxy.getDynamicViewData();
        if (mContent != null && viewData != null) {
            mContent.compareAndSetViewData(viewData);
        }
    }

    /**
     * Both branches keep the status and navigation bar layout calls. The on branch also hides both
     * bars and asks for sensor landscape. The off branch builds the same chain without the hide
     * calls and asks for portrait. Nothing happens when the fragment is detached.
     */
    private void requestFullScreen(boolean on) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (on) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            new WindowSystemUi(activity.getWindow())
                    .layoutStatusBar()
                    .layoutNavigationBar()
                    .hideStatusBar()
                    .hideNavigationBar()
                    .blackStatusBarTextColor()
                    .apply();
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            new WindowSystemUi(activity.getWindow())
                    .layoutStatusBar()
                    .layoutNavigationBar()
                    .blackStatusBarTextColor()
                    .apply();
        }
    }

    private Content mContent;

    @Override
    public void onResume() {
        super.onResume();
        if (mContent != null) {
            // Fragment resume and pause are forwarded to the WebView, so it follows the fragment's
            // lifecycle.
            mContent.mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mContent != null) {
            mContent.mWebView.onPause();
        }
    }

}
