/*
 * Accepts a login command but only logs the parsed type and requires LoginManager.getInstance() to
 * be non-null; isSupported reports false.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.bridge.LoginManager;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

public class MTCommandOpenLoginScript extends ScriptBase {

    public MTCommandOpenLoginScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                WebViewUtils.logInfo("CommonWebView", "MTCommandOpenLoginScript onReceiveValue " + model);
                // requireNonNull throws a NullPointerException when there is no LoginManager
                // instance, which ends the callback.
                Objects.requireNonNull(LoginManager.getInstance());
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static class Model implements UnProguard {
        /**
         * Parsed from the page's parameters; here it appears only in the log line.
         */
        public int type;

        @Override
        public String toString() {
            return "Model{" + "type=" + type + '}';
        }
    }
}
