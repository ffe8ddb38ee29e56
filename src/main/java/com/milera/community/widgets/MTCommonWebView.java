/*
 * Prepares a web view for the app's pages. The constructor installs the web view and chrome
 * clients, enables third-party cookies and APK downloads, and fills extraParams with region
 * values. The inner listener answers the page's mtcommand requests by opening pages, toggling the
 * host screen's loading view, downloading modules off the main thread and running proxied GET and
 * POST requests through LoginModel.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.account.login.LoginModel;
import app.base2.BaseApplication;
import app.media.pushfile.DownloadRepeatTaskKt;
import app.pay.CommonUtils;
import app.script.ActivityLauncher;
import app.webview.WebViewCallbacks;
import app.webview.base.RequestConfig;
import app.webview.base.ScriptPlaceholder;
import app.webview.bridge.CommonWebChromeClient;
import app.webview.bridge.CommonWebViewClient;
import app.webview.bridge.CookieManagerHolder;
import app.webview.util.DownloadCallbackAdapter;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.milera.common.utils.gdpr.RegionUtils;
import com.milera.common.widget.LoadingView;
import com.milera.community.web.WebViewH5Activity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

public final class MTCommonWebView extends CommonWebView {

    public static boolean sEnabled;
    /**
     * Registered with the base view in the constructor as the handler for mtcommand callbacks.
     */
    public CommandScriptListener scriptListener;
    /**
     * Holds "area", which is always set and is empty when the region name is empty, and
     * "country_code", which is added only when it is non-empty.
     */
    public final HashMap<String, Object> extraParams;

    public MTCommonWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.scriptListener = new CommandScriptListener();
        this.extraParams = new HashMap<>();
        CommonWebViewClient commonWebViewClient = new CommonWebViewClient();
        setWebViewClient(commonWebViewClient);
        CommonWebChromeClient commonWebChromeClient = new CommonWebChromeClient();
        setWebChromeClient(commonWebChromeClient);
        setMTCommandScriptListener(this.scriptListener);
        CookieManagerHolder cookieManagerHolder;
        // Creates the shared CookieManagerHolder at most once under the class lock; every instance
        // of this view then uses the same holder.
        synchronized (CookieManagerHolder.class) {
            if (CookieManagerHolder.instance == null) {
                synchronized (CookieManagerHolder.class) {
                    if (CookieManagerHolder.instance == null) {
                        CookieManagerHolder.instance = new CookieManagerHolder();
                    }
                }
            }
            cookieManagerHolder = CookieManagerHolder.instance;
        }
        // 允许第三方Cookie
        synchronized (cookieManagerHolder.lock) {
            try {
                WebViewUtils.logInfo("CommonCookieManager", "--- setAcceptThirdPartyCookies(true)");
                cookieManagerHolder.cookieManager.setAcceptThirdPartyCookies(this, true);
            } catch (Exception | Error e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        super.setIsCanDownloadApk(true);
        if (!this.extraParams.isEmpty()) {
            this.extraParams.clear();
        }
        RegionUtils regionUtils = RegionUtils.INSTANCE;
        String name = regionUtils.countryCode().name();
        HashMap<String, Object> hashMap = this.extraParams;
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        hashMap.put("area", name);
        String code = regionUtils.countryCode().getCode();
        Intrinsics.checkNotNullExpressionValue(code, "INSTANCE.countryCode().code");
        if (!TextUtils.isEmpty(code)) {
            this.extraParams.put("country_code", code);
        }
    }

    public final class CommandScriptListener extends WebViewCallbacks {
        public CommandScriptListener() {
            super();
            Intrinsics.checkNotNullParameter(MTCommonWebView.this, "this$0");
        }

        // mtcommand://link type 1: a local page (a file of an unpacked module) or an online one.
        @Override
        public void share(Context context, boolean isLocal, String url, String params, ScriptPlaceholder scriptPlaceholder) {
            if (isLocal) {
                Intent intent = new Intent(context, WebViewH5Activity.class);
                intent.putExtra("extra_online_html_file", Uri.fromFile(new File(url)).toString());
                context.startActivity(intent);
            } else {
                ActivityLauncher.Launcher.openWebView(context, url);
            }
        }

        // mtcommand://loading: the page's loading view.
        @Override
        public void setTitleBarVisible(Context context, boolean isVisible) {
            // Assumes the context is a WebViewH5Activity; any other context fails the cast. A
            // missing loading view is ignored.
            LoadingView loadingView = ((WebViewH5Activity) context).fragment.getLoadingView2();
            if (loadingView != null) {
                if (isVisible) {
                    loadingView.show("");
                } else {
                    loadingView.dismiss();
                }
            }
        }

        // mtcommand://downloadmodule: the module's zip is saved at savePath, then recorded and
        // unzipped by the adapter.
        @Override
        public void requestUserInfo(Context context, String url, String savePath, ActionListener actionListener) {
            // Runs on the IO scope. The adapter is told the download succeeded when
            // downloadRepeatTask returns a non-empty result, and actionListener must be a
            // DownloadCallbackAdapter.
            CommonUtils.runOnIoScope(() -> ((DownloadCallbackAdapter) actionListener)
                    .onDownloaded(!DownloadRepeatTaskKt.downloadRepeatTask(url, savePath, true).isEmpty()));
        }

        // mtcommand://getproxy (the query is already in the url)
        @Override
        public String fetch(Context context, String url, HashMap<String, String> headers, RequestConfig config) {
            // Returns LoginModel's result string; it passes null params and true, whereas the POST
            // call below passes the params and false.
            return new LoginModel(BaseApplication.sApplication).executeRequest(url, null, headers, config, true);
        }

        // mtcommand://postproxy
        @Override
        public String fetchString(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers, RequestConfig config) {
            // Same request path as fetch, carrying the page's params.
            return new LoginModel(BaseApplication.sApplication).executeRequest(url, params, headers, config, false);
        }
    }

}
