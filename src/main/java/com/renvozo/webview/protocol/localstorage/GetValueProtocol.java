/*
 * Reads one stored value for the web page, named by a scope and a key. After the asynchronous
 * parse, both must be non-empty. A valid pair launches GetValueLambda in the WebView's scope with
 * the WebView, scope, key, this protocol and the model. An invalid pair is answered at once with
 * 422 and the parsed parameters. If the WebView is gone, nothing is launched or posted.
 */
package com.renvozo.webview.protocol.localstorage;

import android.app.Activity;
import android.net.Uri;

import app.base.util.ViewUtils;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.localstorage.async.GetValueLambda;
import app.webview.bridge.CoroutineScopeHolder;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class GetValueProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                RequestParams model = (RequestParams) unProguard;

                final CommonWebView commonWebView = GetValueProtocol.this.getWebView();
                // The missing-WebView case is checked before validation, so even bad parameters
                // get no 422 reply when the view is gone.
                if (commonWebView != null) {
                    final String scope = model.getScope();
                    final String key = model.getKey();
                    // Null and empty are both rejected: scope "user" with key "" fails, while
                    // "user" and "token" pass. A value of only spaces still passes.
                    boolean isValid = !(scope == null || scope.length() == 0)
                            && !(key == null || key.length() == 0);

                    WebViewResult webJsEvent;

                    if (isValid) {
                        CoroutineScopeHolder viewScope = commonWebView.getViewScope();
                        final GetValueProtocol commandScheme = GetValueProtocol.this;
                        // No dispatcher is passed, unlike the download path that uses IO. This
                        // protocol and the model go to the task, which gives the answer.
                        ViewUtils.launch(viewScope, null,
                                null, new GetValueLambda(commonWebView, scope, key, commandScheme, model), 3, null);

                    } else {
                        GetValueProtocol commandScheme = GetValueProtocol.this;

                        String handlerCode = commandScheme.getHandlerCode();
                        // The reply echoes the model, so whichever of scope or key was null or
                        // empty goes back to the page.
                        ProtocolMeta protocolMeta = new ProtocolMeta(422, "Invalid Parameter Value", model, null, null, 24);
                        webJsEvent = new WebViewResult(handlerCode, protocolMeta, null, 4);
                        commandScheme.postMessage(webJsEvent);

                    }
                }
            }
        });
        return true;
    }

    public GetValueProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * Both fields stay null when absent from the JSON, which the check in handleModel rejects.
     */
    public static final class RequestParams implements UnProguard {

        @SerializedName("scope")
        private String scope;
        @SerializedName("key")
        private String key;

        public final String getKey() {
            return this.key;
        }

        public final String getScope() {
            return this.scope;
        }

        public final void setKey(String key) {
            this.key = key;
        }

        public final void setScope(String scope) {
            this.scope = scope;
        }
    }
}
