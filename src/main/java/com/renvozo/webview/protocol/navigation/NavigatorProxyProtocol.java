/*
 * Lets the page tell the WebView whether it wants to take over the back and close actions, by
 * copying two flags from the parsed request onto CommonWebView. isValid registers a parse callback
 * and returns true straight away. handleModel applies both flags together and then echoes the
 * parsed Navigation back through the script handler. When the WebView is not available, neither
 * flag is set and no reply is posted.
 */
package com.renvozo.webview.protocol.navigation;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class NavigatorProxyProtocol extends ScriptBase {

    @Override
    public boolean isSupported() {
        return false;
    }

    public NavigatorProxyProtocol(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Navigation>(Navigation.class) {
            @Override
            public void handleModel(Navigation navigation) {
                CommonWebView commonWebView = NavigatorProxyProtocol.this.getWebView();
                if (commonWebView != null) {
                    // Both flags are written on every call, so a request that omits one of them
                    // resets it to false.
                    commonWebView.setNavigatorBack(navigation.getNavigatorBack());
                    commonWebView.setNavigatorClose(navigation.getNavigatorClose());
                    ScriptBase script = NavigatorProxyProtocol.this;
                    String handlerCode = script.getHandler();
                    script.postMessage(new WebViewResult(handlerCode, new ProtocolMeta(0, null, navigation, null, null, 27), null, 4));
                }
            }
        });
        return true;
    }

    public static final class Navigation implements UnProguard {
        /**
         * The JSON keys proxyBack and proxyClose differ from the field names, so renaming either
         * side breaks parsing.
         */
        @SerializedName("proxyBack")
        private boolean navigatorBack;
        @SerializedName("proxyClose")
        private boolean navigatorClose;

        public final boolean getNavigatorBack() {
            return this.navigatorBack;
        }

        public final boolean getNavigatorClose() {
            return this.navigatorClose;
        }

        public final void setNavigatorBack(boolean navigatorBack) {
            this.navigatorBack = navigatorBack;
        }

        public final void setNavigatorClose(boolean navigatorClose) {
            this.navigatorClose = navigatorClose;
        }
    }
}
