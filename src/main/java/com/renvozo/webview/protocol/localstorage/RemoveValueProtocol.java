/*
 * Deletes one stored value for the web page, named by a scope and a key. After the asynchronous
 * parse, it needs a WebView and then a non-empty scope and key. A valid request launches
 * RemoveValueLambda in the WebView's scope, passing this protocol and the model. A bad pair gets
 * an immediate 422 echoing the parameters. A missing WebView ends the request silently.
 */
package com.renvozo.webview.protocol.localstorage;

import android.app.Activity;
import android.net.Uri;

import app.base.util.ViewUtils;
import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.localstorage.async.RemoveValueLambda;
import app.webview.bridge.CoroutineScopeHolder;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class RemoveValueProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        this.getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                RequestParams model = (RequestParams) unProguard;
                CommonWebView commonWebView = RemoveValueProtocol.this.getWebView();
                // Checked before validation, so with no WebView even invalid parameters get no
                // reply.
                if (commonWebView != null) {

                    final String scope = model.getScope();
                    final String key = model.getKey();
                    // Same rule as reading a value: scope "cart" with key null fails, while "cart"
                    // with "item1" passes; whitespace-only strings are not rejected.
                    boolean isValid = !(scope == null || scope.length() == 0)
                            && !(key == null || key.length() == 0);

                    if (isValid) {
                        CoroutineScopeHolder viewScope = commonWebView.getViewScope();
                        // The removal runs in the WebView's scope with no dispatcher given, and
                        // the reply, if any, comes from RemoveValueLambda.
                        ViewUtils.launch(viewScope, null,
                                null, new RemoveValueLambda(commonWebView, scope, key,
                                        RemoveValueProtocol.this, model), 3, null);

                    } else {
                        RemoveValueProtocol commandScheme = RemoveValueProtocol.this;

                        String handlerCode = commandScheme.getHandlerCode();
                        // 422 is posted synchronously from the parse callback, and the echoed
                        // model shows which field was missing.
                        ProtocolMeta protocolMeta = new ProtocolMeta(422, "Invalid Parameter Value", model, null, null, 24);
                        WebViewResult webJsEvent = new WebViewResult(handlerCode, protocolMeta, null, 4);
                        commandScheme.postMessage(webJsEvent);
                    }
                }
            }
        });
        // true is returned at once; validation and removal happen later in the callback.
        return true;
    }

    public RemoveValueProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    /**
     * Mirrors the fields of the read request; each stays null when its JSON key is absent.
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
