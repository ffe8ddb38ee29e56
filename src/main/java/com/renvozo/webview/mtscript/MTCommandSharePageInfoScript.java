/*
 * Handles a page-share command from the web page. It reads the description, image, link and title
 * parameters asynchronously and logs them with the decoded command URI. It then passes them to the
 * request manager's shareToPlatform, with a SharePageInfoCallback bound to this script. isValid
 * returns true right after starting the read, before the parameters arrive.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.base.SharePageInfoCallback;
import app.webview.command.WebViewHandler;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class MTCommandSharePageInfoScript extends ScriptBase {

    public MTCommandSharePageInfoScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ScriptBase.ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                String shareContent = model.description;
                String shareImageUrl = model.image;
                String shareUrl = model.link;
                String shareTitle = model.title;

                StringBuilder log = new StringBuilder("title==").append(shareTitle).append("==localUri=")
                        .append(uri == null ? null : Uri.decode(uri.toString()));
                log.append(" shareContent=").append(shareContent).append(" shareImageUrl=").append(shareImageUrl)
                    .append(" link:").append(shareUrl);
                WebViewUtils.logInfo("MTScript", log.toString());

                Activity startActivity = getActivity();
                WebViewHandler requestManager = MTCommandSharePageInfoScript.this.requestManager;
                // shareToPlatform needs both an activity and a request manager; if either is
                // missing the command ends here without any share.
                if (requestManager != null && startActivity != null) {
                    requestManager.shareToPlatform(startActivity, shareImageUrl, shareTitle,shareContent,shareUrl, new SharePageInfoCallback(MTCommandSharePageInfoScript.this));
                }
            }
        });
        return true;
    }

    /**
     * Parameters read from the command; any field the page omits stays null and is passed on
     * unchanged.
     */
    public static class Model implements UnProguard {

        public String link;
        public String image;
        public String description;
        public String title;

    }

}
