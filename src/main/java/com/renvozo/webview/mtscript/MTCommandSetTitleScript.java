/*
 * Sets the web view's title from a page command by passing the content to the WebChromeClient's
 * onReceivedTitle, as if the page itself had reported that title. It then replies to the page with
 * the postMessage script. isSupported reports false.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webview.base.ScriptBase;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * CommonWeb 设置标题
 */
public class MTCommandSetTitleScript extends ScriptBase {

    public MTCommandSetTitleScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                WebView webView = getWebView();
                if (webView != null) {
                    WebChromeClient webChromeClient = webView.getWebChromeClient();
                    if (webChromeClient != null) {
                        String content = model.content;
                        // Missing content clears the title with an empty string rather than
                        // passing null.
                        if (content == null) {
                            content = "";
                        }
                        webChromeClient.onReceivedTitle(webView, content);
                    }
                }

                // The reply is sent even when there is no web view or chrome client.
                String content = buildPostMessageJs();
                runJsOnUi(content);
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
         * content : 标题内容
         */
        public String content;
    }
}
