/*
 * Reports a given list of A/B testing codes through ProtocolBlocks.reportAbTesting. The request
 * JSON is parsed into the nested RequestParams. A null or empty code list is answered at once with
 * code 500 and nothing is reported. Otherwise the codes go to a coroutine launched in the web
 * view's scope on the main dispatcher.
 */
package com.renvozo.webview.protocol.teemo;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.util.ProtocolBlocks;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlinx.coroutines.internal.MainDispatcherLoader;

/**
 * 上报当前用户的 A/B Testing codes 到后台
 *
 * <h1>该接口用于指定上报指定 A/B Testings 到 Teemo</h1>
 * <b>参数：</b>
 * <ul>
 *     <li>
 *         codes : []int, 所有 A/B Testing 码值列表，最小长度为 1
 *     </li>
 * </ul>
 */
public final class ReportABTestingProtocol extends ScriptBase {

    public ReportABTestingProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard model) {
                RequestParams requestParams = (RequestParams) model;
                CommonWebView commonWebView = getWebView();
                // Both the empty-list check and the launch sit inside this check, so with no web
                // view there is neither an error reply nor a report.
                if (commonWebView != null) {
                    int[] codes = requestParams.getCodes();
                    // A missing "codes" key leaves the field null. Both that and an empty array
                    // such as [] fail the documented minimum length of one.
                    if (codes == null || codes.length == 0) {
                        // 上报参数为空， 视为参数错误
                        String handlerCode = getHandler();
                        ProtocolMeta meta = new ProtocolMeta(500, null, null, null, null, 30);
                        postMessage(new WebViewResult(handlerCode, meta, null, 4));
                        // Returns so the launch below only ever sees a non-empty array.
                        return;
                    }
                    kotlinx.coroutines.BuildersKt.launch(commonWebView.getViewScope(), MainDispatcherLoader.dispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, ProtocolBlocks.reportAbTesting(ReportABTestingProtocol.this, commonWebView, codes));
                }
            }
        });

        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParams implements UnProguard {

        @SerializedName("codes")
        private int[] codes;

        public final int[] getCodes() {
            return codes;
        }

        public final void setCodes(int[] codes) {
            this.codes = codes;
        }
    }
}
