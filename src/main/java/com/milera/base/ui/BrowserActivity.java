/*
 * Shows the page named by the url parameter of the launch intent's data URI in a WebView under a
 * custom title bar. onCreate builds the bar, then loadUrl reads the query parameters, configures
 * the WebView, syncs cookies and loads the page. While browsing, links to login or logout pages on
 * two host names are intercepted. The app's login screen or logout runs instead, and afterwards
 * cookies are synced again and the page reloaded. Back steps through web history before leaving
 * the activity.
 */
package com.milera.base.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseApplication;
import com.milera.base.lang.CookiesHelper;
import com.milera.base.lang.Objects;

import java.net.URLDecoder;

public class BrowserActivity extends BaseActivity {

    private static final String TAG = "BrowserActivity";
    protected ZcoolBar zcoolBar;
    private WebView webView;
    private static final int REQUEST_CODE_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        zcoolBar = new ZcoolBar(this);
        webView = findViewByID(R.id.web_view);
        // settingWebView runs inside loadUrl only when a url parameter is present, so without one
        // the WebView keeps its default clients.
        loadUrl();
    }

    private void settingWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDomStorageEnabled(true);//DOM Storage
        webSettings.setDatabaseEnabled(true);

        webSettings.setSupportZoom(true);//支持缩放
        // Requests from this WebView carry an extra " appbrowser" token after the default user
        // agent.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " appbrowser");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AxxLog.d(TAG + " shouldOverrideUrlLoading " + url);
                return interceptUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AxxLog.d(TAG + " onPageFinished " + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles overwrite any title set from the launch URI's title parameter.
                zcoolBar.getTitle().setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Walks back through web history first; the activity closes only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the app takes over a navigation, which stops the WebView from loading it.
     * Example: with no user logged in, a link on a matching host ending in /login/ launches the
     * login intent, if the application supplies one. A logged-in user's /logout_app.do link logs
     * out instead. Any other URL returns false and loads normally.
     */
    private boolean interceptUrl(String url) {
        if (!isLogin() && isLoginUrl(url)) {
            return directToLogin();
        } else if (isLogin() && isLogoutUrl(url)) {
            return directToLogout();
        }
        return false;
    }

    /**
     * Logged in means the application reports a user id above zero. If the application context is
     * not a BaseApplication, this is always false.
     */
    private boolean isLogin() {
        Context context = ContextUtil.get();
        if (context instanceof BaseApplication) {
            if (((BaseApplication) context).getLoginUserId() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true even when the context is not a BaseApplication, so a matching logout link is
     * never loaded by the WebView itself.
     */
    private boolean directToLogout() {
        Context context = ContextUtil.get();
        if (context instanceof BaseApplication) {
            ((BaseApplication) context).logout();
        }
        if (webView != null
            && isAvailable()) {
            // Cookies are synced again, here with the true argument, before the current page is
            // reloaded.
            CookiesHelper.synCookiesToWebView(true);
            webView.reload();
        }
        return true;
    }

    /**
     * Returns false when no login intent is available, so the WebView loads the login page itself.
     */
    private boolean directToLogin() {
        Context context = ContextUtil.get();
        if (context instanceof BaseApplication) {
            Intent intent = ((BaseApplication) context).getLoginIntent();
            if (intent != null) {
                directToLogin(intent);
                return true;
            }
        }
        return false;
    }

    private void directToLogin(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored. After any return from the login screen, cookies are synced
        // and the page reloaded, provided the activity is still available.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (webView != null
                && isAvailable()) {
                CookiesHelper.synCookiesToWebView();
                webView.reload();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hosts are matched with contains, so any host holding either name as a substring counts. The
     * path must end in /logout_app or /logout_app.do, with or without a trailing slash. A URL with
     * no host or path throws inside the try, and the catch leaves the result false.
     */
    private boolean isLogoutUrl(String url) {
        boolean is = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                String host = uri.getHost();
                if (host.contains("site-one.example")
                    || host.contains("site-two.example")) {
                    if (path.endsWith("/logout_app.do") || path.endsWith("/logout_app.do/")
                        || path.endsWith("/logout_app") || path.endsWith("/logout_app/")) {
                        is = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Same matching as isLogoutUrl, with /tologin.do and /login as the accepted endings.
     */
    private boolean isLoginUrl(String url) {
        boolean is = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();
                String host = uri.getHost();
                if (host.contains("site-one.example")
                    || host.contains("site-two.example")) {
                    if (path.endsWith("/tologin.do") || path.endsWith("/tologin.do/")
                        || path.endsWith("/login") || path.endsWith("/login/")) {
                        is = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Reads title, showLogo, hideClose and url from the query of the launch intent's data URI. If
     * there is no data URI or no url parameter, nothing is loaded.
     */
    private void loadUrl() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            AxxLog.e(TAG + " uri is null");
        } else {
            String title = uri.getQueryParameter("title");
            if (!Objects.isEmpty(title)) {
                try {
                    // getQueryParameter already decodes once, so this second pass unwraps a value
                    // that was encoded twice. A malformed escape is caught and leaves the bar
                    // title unchanged.
                    title = URLDecoder.decode(title, "UTF-8");
                    zcoolBar.getTitle().setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String showLogo = uri.getQueryParameter("showLogo");
            // Any value other than "false", including a missing parameter, hides the title text
            // and shows the logo.
            if (!"false".equalsIgnoreCase(showLogo)) {//默认为show logo
                zcoolBar.onlyShowLogo();
            }
            String url = uri.getQueryParameter("url");
            if (Objects.isEmpty(url)) {
                AxxLog.e(TAG + " url is null");
            } else {
                String hideClose = uri.getQueryParameter("hideClose");
                // Only "true", in any letter case, hides the close button; otherwise it is shown.
                zcoolBar.hideClose("true".equalsIgnoreCase(hideClose));
                try {
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    AxxLog.d(TAG + " decodedUrl " + decodedUrl);
                    // Clients and cookies are set up before the first load, so that load is
                    // already intercepted and carries the synced cookies.
                    settingWebView();
                    CookiesHelper.synCookiesToWebView();
                    webView.loadUrl(decodedUrl);
                } catch (Exception e) {
                    AxxLog.e("load url exception " + url);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    /**
     * Title bar whose back button goes through onBackPressed, and so through web history, while
     * its close button finishes the activity at once.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        private TextView mClose;

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.browser_activity_bar_title);
            mClose = findViewByID(R.id.zcool_bar_close);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onZcoolBarCloseClick(v);
                }
            });
        }

        private void hideClose(boolean isHide) {
            if (isHide) {
                mClose.setVisibility(View.GONE);
            } else {
                mClose.setVisibility(View.VISIBLE);
            }
        }

        private void onlyShowLogo() {
            getTitle().setVisibility(View.GONE);
            findViewByID(R.id.zcool_bar_logo).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onZcoolBarBackClick(View v) {
            BrowserActivity.this.onBackPressed();
        }

        private void onZcoolBarCloseClick(View v) {
            BrowserActivity.this.finish();
        }
    }
}
