/*
 * Steps the page back through the WebView history by a parsed delta, then reports to the page
 * through the script handler. isValid only registers a parse callback and returns true at once.
 * The navigation and the reply happen later inside handleModel, after the params are parsed into
 * RequestParams. A reply echoing the params is posted whether or not enough history existed. A
 * different reply without params is posted when the WebView is gone.
 */
package com.renvozo.webview.protocol.navigation;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class NavigateToBackProtocol extends ScriptBase {

    @Override
    public boolean isSupported() {
        return false;
    }

    public NavigateToBackProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleModel(RequestParams requestParams) {
                WebView webView = NavigateToBackProtocol.this.getWebView();
                if (webView != null) {
                    // The delta is negated because goBackOrForward moves back on negative steps:
                    // delta 2 becomes -2, while a negative delta such as -1 would move one page
                    // forward.
                    if (webView.canGoBackOrForward(-requestParams.getDelta())) {
                        webView.goBackOrForward(-requestParams.getDelta());
                    } else {
                        // Not enough history for the requested delta: go back as far as possible
                        int currentIndex = webView.copyBackForwardList().getCurrentIndex();
                        // Example: at current index 1 with delta 3 the check above fails, so this
                        // steps -1 to the first entry; at index 0 nothing moves.
                        if (currentIndex > 0) {
                            webView.goBackOrForward(-currentIndex);
                        }
                    }
                    ScriptBase script = NavigateToBackProtocol.this;
                    String handlerCode = script.getHandler();
                    script.postMessage(new WebViewResult(handlerCode, new ProtocolMeta(0, null, requestParams, null, null, 27), null, 4));
                } else {
                    // Without a WebView no navigation is tried, and the reply carries no params.
                    ScriptBase scriptBase = NavigateToBackProtocol.this;
                    String handler = scriptBase.getHandler();
                    scriptBase.postMessage(new WebViewResult(handler, new ProtocolMeta(0, null, null, null, null, 31), null, 4));
                }
            }
        });
        return true;
    }

    public static final class RequestParams implements UnProguard {
        /**
         * Defaults to 1 when the key is absent, so an empty request goes back one page.
         */
        @SerializedName("delta")
        private int delta = 1;

        public final int getDelta() {
            return this.delta;
        }

        public final void setDelta(int delta) {
            this.delta = delta;
        }
    }
}
