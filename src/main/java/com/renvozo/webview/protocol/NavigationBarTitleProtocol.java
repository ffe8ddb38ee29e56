/*
 * Handles a bridge call that sets the navigation bar title. The title parsed from the call's
 * parameters is passed to the web view's command listener through onPageStarted, and a success
 * result echoing the parsed data is then posted back. Once the web view is gone, the callback does
 * nothing and posts no result.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.Intrinsics;

public final class NavigationBarTitleProtocol extends ScriptBase {

    /**
     * Gson model with a single title field; a call without a title gives empty text.
     */
    public static final class NavigationBarTitleData implements UnProguard {

        @SerializedName("title")
        private String title = "";

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            Intrinsics.checkNotNullParameter(title, "<set-?>");
            this.title = title;
        }
    }

    public NavigationBarTitleProtocol(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(webView, "commonWebView");
        Intrinsics.checkNotNullParameter(uri, "protocol");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * The URI host is not checked here, and true is returned whether or not the parsing callback
     * later succeeds.
     */
    @Override
    public boolean isValid() {
        boolean checkValidOthers = true;
        getParamsAsync(checkValidOthers, new ScriptBase.ModelCallback(NavigationBarTitleData.class) {
            @Override
            public void handleModel(UnProguard model) {
                NavigationBarTitleData navigationBarTitleData = (NavigationBarTitleData) model;
                Intrinsics.checkNotNullParameter(navigationBarTitleData, "model");
                CommonWebView webView = getWebView();
                if (webView != null) {
                    WebViewHandler commonWebViewHandler = webView.getMTCommandScriptListener();
                    if (commonWebViewHandler != null) {
                        // Without a command listener the title is dropped, but the success result
                        // below is still posted.
                        commonWebViewHandler.onPageStarted(webView, navigationBarTitleData.getTitle());
                    }
                    String handler = getHandler();
                    Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                    ProtocolMeta m = new ProtocolMeta(0, null, navigationBarTitleData, null, null, 27);
                    WebViewResult r = new WebViewResult(handler, m, null, 4);
                    postMessage(r);
                }
            }
        });
        return true;
    }
}
