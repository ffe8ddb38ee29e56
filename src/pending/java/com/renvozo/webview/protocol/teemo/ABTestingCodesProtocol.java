package com.renvozo.webview.protocol.teemo;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import c.v.r.g.abtesting.FetchAbTestingCodesCoroutine;
import c.b0.d.y;
import c.l.c.z.b_2;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import e.a.q2.q;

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
            public void handleRequest(final UnProguard model) {
                RequestParam requestParam = (RequestParam) model;
                CommonWebView commonWebView = getWebView();
                if (commonWebView != null) {
                    y.a2(commonWebView.getViewScope(), q.c_4, null, new FetchAbTestingCodesCoroutine(ABTestingCodesProtocol.this, commonWebView, requestParam, null), 2, null);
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

        @b_2("excludePublishedCodes")
        private boolean excludePublishedCodes;

        public final boolean getExcludePublishedCodes() {
            return excludePublishedCodes;
        }

        public final void setExcludePublishedCodes(boolean excludePublishedCodes) {
            this.excludePublishedCodes = excludePublishedCodes;
        }
    }
}
