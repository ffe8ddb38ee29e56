/*
 * Hosts one WebViewH5Fragment under an optional native title bar. initViews reuses a fragment
 * already registered under the tag WebViewH5Fragment, or creates one with the launch intent's
 * extras as arguments. It then reads intent extras to decide whether to show the title, the back
 * icon and the share icon. onBackPressed lets the fragment's web view take back presses before the
 * default handling, and activity results are forwarded to the fragment. The share listener reads
 * shareBean from this activity at click time.
 */
package com.milera.community.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.util.ViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.milera.community.R;
import com.milera.community.bean.H5ShareBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 如果需要标题栏的，返回按钮等
 */
public final class WebViewH5Activity extends AbsWebViewH5Activity {
    /**
     * ShareClickListener reads this on each tap; while it is null, a tap does nothing beyond the
     * debounce.
     */
    public H5ShareBean shareBean;
    /**
     * Null when the fragment found under the tag is not a WebViewH5Fragment; back handling and
     * result forwarding then skip it.
     */
    public WebViewH5Fragment fragment;
    public FrameLayout titleBar;
    public AppCompatImageView titleBackIcon;
    public AppCompatTextView titleText;
    public AppCompatImageView rightBtnIcon;
    /**
     * Separate from the parent class's viewCache, because findViewCached is overridden below to
     * use this map.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view_h5;
    }

    @Override
    public void initViews() {
        titleBar = (FrameLayout) findViewById(R.id.webViewTitleBar);
        titleBackIcon = (AppCompatImageView) findViewById(R.id.titleBackIv);
        titleText = (AppCompatTextView) findViewById(R.id.titleTextTv);
        rightBtnIcon = (AppCompatImageView) findViewById(R.id.rightBtnIv);
        FragmentTransaction transaction =  this.getSupportFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        // After recreation the fragment manager may already hold a fragment under this tag, and it
        // is then reused instead of added again.
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag("WebViewH5Fragment");
        if (findFragmentByTag == null) {
            Bundle argues;
            argues = getIntent().getExtras();
            findFragmentByTag = new WebViewH5Fragment();
            if (argues != null) {
                findFragmentByTag.setArguments(argues);
            }
        }

        boolean isH5 =  findFragmentByTag instanceof WebViewH5Fragment;

        fragment = isH5?(WebViewH5Fragment) findFragmentByTag:null;

        // A fragment that is already added is only shown. A new one goes into the webViewContent
        // container under the same tag the lookup above uses.
        if (findFragmentByTag.isAdded()) {
            transaction.show((Fragment) findFragmentByTag);
        }
        else {
            transaction.add(R.id.webViewContent, findFragmentByTag,"WebViewH5Fragment" );
        }
        // Unlike commit(), this does not throw when the activity state has already been saved; the
        // transaction can then be lost on restore.
        transaction.commitAllowingStateLoss();
        // Defaults when an extra is missing: title bar hidden, back icon shown, share icon hidden.
        // A missing intent is treated the same way.
        boolean showTitle = getIntent() != null ?  getIntent().getBooleanExtra("extra_is_need_show_title", false) :  false ;
        if (showTitle) {
            ViewUtils.setVisibility(titleBar, View.VISIBLE);
            String stringExtra = getIntent() != null ? getIntent().getStringExtra("extra_key_title_text") : null;
            // The title text is set and shown only when the extra is present; otherwise the text
            // view keeps its layout state.
            if (stringExtra != null) {
                if (titleText != null) {
                    titleText.setText(stringExtra);
                }
                ViewUtils.setVisibility(titleText, View.VISIBLE);
            }
            boolean showBackIcon = getIntent() != null ? getIntent().getBooleanExtra("extra_is_need_show_back_icon", true) : true;
            if (showBackIcon) {
                ViewUtils.setVisibility(titleBackIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(titleBackIcon, View.GONE);
            }
            boolean showShareIcon =  getIntent() != null ? getIntent().getBooleanExtra("extra_is_need_show_share_icon", false) : false;
            if (showShareIcon) {
                ViewUtils.setVisibility(rightBtnIcon, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(rightBtnIcon, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(titleBar, View.GONE);
        }
        // Listeners are attached even when the title bar is hidden, and both ignore taps within
        // one second of the last accepted one.
        if (titleBackIcon != null) {
            titleBackIcon.setOnClickListener(new BackClickListener(titleBackIcon,1000,this));
        }
        if (rightBtnIcon != null) {
            rightBtnIcon.setOnClickListener(new ShareClickListener(rightBtnIcon, 1000, this));
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.WebViewTheme;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    /**
     * Order: step back through web history first. Then, if the web view's navigatorBack flag is set, call onBack()
     * on its navigationListener. Otherwise fall back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        WebViewH5Fragment webViewFragment = fragment;
        boolean handled = false;
        if (webViewFragment != null) {
            WebView webView = webViewFragment.webView;
            String originalUrl = null;

            if(webView != null)
            originalUrl =  webView.getOriginalUrl()  ;
            // Web history is consulted only when the web view reports a non-empty original URL.
            // With a null or empty original URL, the press falls through to the navigatorBack
            // check.
            boolean isOriginal = originalUrl == null || originalUrl.length() == 0;
            if (!isOriginal) {
                CommonWebView commonWebView = webViewFragment.webView;
                if ((commonWebView == null) ? false : commonWebView.canGoBack()) {
                    // With needControlBack set, the page receives the _mtjs_webview_back_ event
                    // through window.MTJs instead of the native goBack. The press counts as
                    // handled either way.
                    if (webViewFragment.needControlBack) {
                        if(webViewFragment.webView != null) {
                            commonWebView = webViewFragment.webView;
                            commonWebView.loadUrl("javascript:window.MTJs.dispatchEvent('_mtjs_webview_back_')");
                        }
                    }else {
                        if(webViewFragment.webView != null) {
                            commonWebView = webViewFragment.webView ;
                            commonWebView.goBack();
                        }
                    }


                    handled = true;
                }
            }
            CommonWebView commonWebView2;

            // handled becomes true whenever navigatorBack is set, even without a
            // navigationListener, so such a press neither navigates nor closes the activity.
            if (!handled && (webViewFragment.webView == null ? false :webViewFragment.webView.navigatorBack)) {
                if (webViewFragment.webView != null) {
                    commonWebView2 = webViewFragment.webView;
                    if (commonWebView2.navigatorBack) {
                        CommonWebView commonWebView5 = webViewFragment.webView;
                        if (commonWebView5 != null) {
                                commonWebView5 = webViewFragment.webView;
                                CommonWebView.NavigationListener navigationListener = commonWebView5.navigationListener;
                            if (navigationListener != null) {

                                navigationListener.onBack();
                            }
                        }
                    }
                }
                handled = true;
            }

        }
        if (handled) {
            return;
        }
        // Reached only when neither the history step nor navigatorBack took the press, for example
        // with no fragment, or with an empty history and navigatorBack off.
        super.onBackPressed();
    }

    @Override
    public View findViewCached(int n) {
        View viewById = cachedViews.get(n);
        if (viewById != null) return viewById;
        viewById = this.findViewById(n);
        if (viewById == null) {
            return null;
        } else {
            this.cachedViews.put(n, viewById);
            return viewById;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the activity's own handling first, then to the fragment; a null fragment
        // is skipped.
        if (fragment != null) {
            WebViewH5Fragment webViewFragment = fragment;
            if (webViewFragment != null) {
                webViewFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
