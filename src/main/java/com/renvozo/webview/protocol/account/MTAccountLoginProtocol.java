/*
 * Handles a login request from the web page. When the static basic mode flag is on, it replies at
 * once with code 401001. Otherwise it reads the request parameters asynchronously and passes the
 * raw JSON, the Activity and a new AccountLoginCallback to the listener stored in
 * CommandDispatcher. If no listener is set, the page gets 403 instead, and if the Activity is gone
 * nothing is posted.
 */
package com.renvozo.webview.protocol.account;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import webview.dispatch.CommandDispatcher;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import c.v.r.g.permission.AccountLoginCallback;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public final class MTAccountLoginProtocol extends ScriptBase {
    public MTAccountLoginProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        // basicMode is static, so it is checked before any parameter parsing; the request still
        // counts as handled because true is returned.
        if (CommonWebView.basicMode) {
            String handlerCode = getHandlerCode();
            ProtocolMeta protocolMeta = new ProtocolMeta(401001, "Disagree Privacy Policy", null, null, null, 28);
            postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
            return true;
        }
        // Only handleJson does work here: Data has no fields, so the parsed model carries nothing
        // and handleModel ignores it.
        this.getParamsAsync(true, new ModelCallback(Data.class) {

            @Override
            public void handleModel(final UnProguard unProguard) {

            }

            @Override
            public void handleJson(final String execResult) {
                final MTAccountLoginProtocol loginProtocol = MTAccountLoginProtocol.this;
                Activity activity = loginProtocol.getActivity();
                if (activity != null) {
                    // The listener is read from a static field when the JSON arrives, not when the
                    // protocol is built, so one registered in between is still used.
                    CommandDispatcher.DispatchListener dispatchListener = CommandDispatcher.listener;
                    if (dispatchListener == null) {

                        String handlerCode = loginProtocol.getHandlerCode();
                        ProtocolMeta protocolMeta = new ProtocolMeta(403, "Scheme Not Support", execResult, null, null, 24);
                        loginProtocol.postMessage(new WebViewResult(handlerCode, protocolMeta, null, 4));
                        return;
                    }

                    // The callback gets this protocol and the same raw JSON that is dispatched
                    // beside it.
                    final AccountLoginCallback callback = new AccountLoginCallback(loginProtocol, execResult);
                    dispatchListener.dispatch(activity, execResult, callback);
                }
            }
        });


        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Empty model, because the request is consumed as raw JSON through handleJson.
     */
    public static final class Data implements UnProguard {

    }

}
