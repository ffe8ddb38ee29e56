/*
 * Plays web content given by the url parameter of the launch intent's data URI in a WebView with
 * JavaScript on and zoom off, sized by screen orientation. onCreate configures the WebView,
 * applies the orientation layout and then loads the URL. onConfigurationChanged applies the layout
 * again. No link is intercepted, and no cookie sync or login handling is done here.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.DisplayUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;

import java.net.URLDecoder;

public class Html5VideoActivity extends BaseActivity {

    private static final String TAG = "Html5VideoActivity";
    protected ZcoolBar zcoolBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html5_video_activity);
        zcoolBar = new ZcoolBar(this);
        webView = findViewByID(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AxxLog.d(TAG + " xxxx shouldOverrideUrlLoading:" + url);
                // Returning false lets the WebView follow every link itself.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                AxxLog.d(TAG + " xxxx onLoadResource:" + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Left empty so page titles never replace the bar title.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        // Runs after zcoolBar and webView are assigned, so both null checks in checkOrientation
        // pass on this first call.
        checkOrientation();
        loadUrl();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reached only when the system hands the change to this activity instead of recreating it.
        // The WebView size is then recomputed for the new orientation.
        checkOrientation();
    }

    /**
     * The bar view is set to GONE in either orientation. The casts below need the WebView's layout
     * params to be FrameLayout params, which means its parent must be a FrameLayout.
     */
    private void checkOrientation() {
        if (zcoolBar != null) {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE://横屏
                    zcoolBar.getView().setVisibility(View.GONE);
                    break;
                default://竖屏
                    zcoolBar.getView().setVisibility(View.GONE);
                    break;
            }
        }
        if (webView != null) {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    // Landscape: the WebView fills its parent in both directions.
                    FrameLayout.LayoutParams paramsLandscape = (FrameLayout.LayoutParams) webView.getLayoutParams();
                    paramsLandscape.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    paramsLandscape.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    webView.setLayoutParams(paramsLandscape);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    FrameLayout.LayoutParams paramsPortrait = (FrameLayout.LayoutParams) webView.getLayoutParams();
                    paramsPortrait.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Portrait: full width, with a height of three quarters of point.x from the
                    // real screen size. For point.x = 1080 that is 1080 * 3 / 4 = 810, and
                    // intValue truncates any fraction toward zero.
                    Point point = DisplayUtil.getScreenRealSize();
                    paramsPortrait.height = (Float.valueOf(point.x * 3f / 4f)).intValue();
                    webView.setLayoutParams(paramsPortrait);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void loadUrl() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            AxxLog.e(TAG + " uri is null");
        } else {
            String title = uri.getQueryParameter("title");
            if (!Objects.isEmpty(title)) {
                try {
                    // Second decode on top of the one getQueryParameter already does, so a
                    // twice-encoded title or url is unwrapped. A failure is caught and only
                    // logged.
                    title = URLDecoder.decode(title, "UTF-8");
                    zcoolBar.getTitle().setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url = uri.getQueryParameter("url");
            if (Objects.isEmpty(url)) {
                AxxLog.e(TAG + " url is null");
            } else {
                try {
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    AxxLog.d(TAG + " decodedUrl " + decodedUrl);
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

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            setTitle(R.string.html5_video_activity_bar_title);
        }

        @Override
        protected void onZcoolBarBackClick(View v) {
            // Finishes whichever activity ActivityLifecycleManager reports on top, rather than
            // going through web history as the system back button does. Nothing happens when it
            // reports null.
            Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
