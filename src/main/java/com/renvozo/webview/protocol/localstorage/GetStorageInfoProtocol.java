/*
 * Answers the web page's request for storage info in a scope. The parameters are parsed
 * asynchronously into RequestParams. Then a StorageInfoLambda holding the WebView, the model and
 * this protocol is launched in the WebView's scope. No reply is posted here, so any answer to the
 * page comes from that task.
 */
package com.renvozo.webview.protocol.localstorage;

import android.app.Activity;
import android.net.Uri;

import app.base.util.ViewUtils;
import app.webview.base.ScriptBase;
import app.localstorage.async.StorageInfoLambda;
import app.webview.bridge.CoroutineScopeHolder;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class GetStorageInfoProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        this.getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                RequestParams model = (RequestParams) unProguard;

                final CommonWebView commonWebView = GetStorageInfoProtocol.this.getWebView();
                // With no WebView the request is dropped and the page gets no reply.
                if (commonWebView != null) {
                    CoroutineScopeHolder viewScope = commonWebView.getViewScope();
                    // The scope is not checked here: a null or empty value goes to the task
                    // unchanged, and no dispatcher is passed.
                    ViewUtils.launch(viewScope, null,
                            null, new StorageInfoLambda(commonWebView, model,
                                    GetStorageInfoProtocol.this), 3, null);

                }
            }
        });
        // true is returned before parsing finishes; the outcome depends only on the callback
        // above.
        return true;
    }

    public GetStorageInfoProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParams implements UnProguard {

        /**
         * Read from the JSON key "scope"; it stays null when the page omits it.
         */
        @SerializedName("scope")
        private String scope;

        public final String getScope() {
            return this.scope;
        }

        public final void setScope(String scope) {
            this.scope = scope;
        }
    }
}
