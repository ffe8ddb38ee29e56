/*
 * Opens a page for the web view. Type 1 hands the URL and extra data to the request manager's
 * share method. Type 2 opens the URL with ACTION_VIEW in another app, such as the system browser.
 * A reply script is sent to the page afterwards in every case.
 */
package com.renvozo.webview.mtscript;

import app.webview.util.WebViewUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.misc.util.AppUtils3;
import app.pay.CommonUtils;
import app.webview.base.ScriptBase;
import app.webview.base.ScriptPlaceholder;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

public class MTCommandOpenWebViewScript extends ScriptBase {

    public MTCommandOpenWebViewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                String url = model.url;
                int type = model.type;
                // Any other type, such as 0 or 3, falls back to 1.
                if (type != 1 && type != 2) {
                    type = 1;
                }

                if (type == 1) {
                    ScriptPlaceholder placeholder = new ScriptPlaceholder();
                    boolean islocal = model.islocal;
                    String params = toJson(model.data);
                    Activity aty = getActivity();
                    if (requestManager != null && aty != null) {
                        requestManager.share(aty, islocal, url, params, placeholder);
                    }
                } else if (type == 2) {
                    Activity activity = getActivity();
                    if (activity != null && !TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String content;
                // For a local page whose path does not exist, the reply is an error script with
                // code 110; otherwise it is the normal postMessage script. This check runs for
                // type 2 as well.
                if (model.islocal && !WebViewUtils.fileExists(model.url)) {
                    content = CommonUtils.buildErrorJs(getHandler(), 110);
                } else {
                    content = buildPostMessageJs();
                }
                runJsOnUi(content);
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public static class Model implements UnProguard {
        /**
         * type : 1 或 2，2 打开系统浏览器
         * url : 打开页面的地址
         */

        public HashMap data;
        public String url;
        public int type;
        public boolean show_shareButton;
        public boolean hideHeader;
        /**
         * When true, url is treated as a local file path and checked for existence before the
         * reply.
         */
        public boolean islocal;
    }

}
