/*
 * Answers a page request for the user's A/B testing codes. The request JSON is parsed into
 * RequestParam, and when the web view is still present the work goes to
 * ProtocolBlocks.fetchAbTestingCodes as a coroutine in the view's scope on the main dispatcher.
 * isValid itself returns true at once, before that work runs.
 */
package com.renvozo.webview.protocol.teemo;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.util.ProtocolBlocks;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlinx.coroutines.internal.MainDispatcherLoader;

/**
 * 获取用户所有的 A/B Testing codes
 *
 * <b>参数：</b>
 * <ul>
 *     <li>
 *         excludePublishedCodes: boolean 是否排除已经上报的 codes，默认为 false
 *     </li>
 * </ul>
 */
public final class ABTestingCodesProtocol extends ScriptBase {

    public ABTestingCodesProtocol(final Activity activity, final CommonWebView commonWebView, final Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback(RequestParam.class) {
            @Override
            public void handleModel(final UnProguard model) {
                RequestParam requestParam = (RequestParam) model;
                CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {
                    // The launch happens only when the view exists, so a request arriving after
                    // the view is gone gets no reply from this method. The protocol instance and
                    // the parsed params are passed in, and nothing else is done here.
                    kotlinx.coroutines.BuildersKt.launch(commonWebView.getViewScope(), MainDispatcherLoader.dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, ProtocolBlocks.fetchAbTestingCodes(ABTestingCodesProtocol.this, commonWebView, requestParam));
                }
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParam implements UnProguard {

        @SerializedName("excludePublishedCodes")
        private boolean excludePublishedCodes;

        public final boolean getExcludePublishedCodes() {
            return excludePublishedCodes;
        }

        public final void setExcludePublishedCodes(boolean excludePublishedCodes) {
            this.excludePublishedCodes = excludePublishedCodes;
        }
    }
}
