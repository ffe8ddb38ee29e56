/*
 * Implements the WebViewHandler hooks with fixed behavior. The share, sendResult, title-bar,
 * page-finished and local-data hooks each show a toast through ToastUtil. The permission and
 * URL-open checks return false, and the fetch hooks return an empty string. The rest do nothing,
 * and no hook uses the page context beyond that.
 */
package app.webview;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import app.common.ToastUtil;
import app.webview.base.RequestConfig;
import app.webview.base.ScriptPlaceholder;
import app.webview.base.SharePhotoCallback;
import app.webview.command.WebViewHandler;

import java.util.HashMap;

public class WebViewCallbacks implements WebViewHandler {
    @Override
    public boolean isAllowed(Context context, String url) {
        // Logs the url and always refuses it.
        Log.i("llll", "onOpenAlbum===" + url);
        return false;
    }

    @Override
    public void share(Context context, boolean shareAll, String shareType, String postId, ScriptPlaceholder scriptPlaceholder) {
        ToastUtil.showToast("onOpenWebViewActivity");
    }

    @Override
    public void shareToPlatform(Context context, String title, String content, String link, String thumb, ShareListener shareListener) {
    }

    @Override
    public void sendResult(Context context, String jsCallback, String jsonResult, int type, ShareListener shareListener) {
        ToastUtil.showToast("onWebViewSharePhoto:" + jsCallback);

        ((SharePhotoCallback) shareListener).sendShareType("test");
    }

    @Override
    public void setTitleBarVisible(Context context, boolean isVisible) {
        ToastUtil.showToast("onWebViewLoadingStateChanged " + isVisible);
    }

    @Override
    public void setNavigationBarVisible(Context context, boolean isVisible) {
    }

    @Override
    public void onPageFinished(Context context, WebView webView, String title) {
        ToastUtil.showToast("onRequestProxyShowError");
    }

    /**
     * Every url is reported as not openable.
     */
    @Override
    public boolean canOpenUrl(Context context, String url) {
        return false;
    }

    @Override
    public void putLocalData(Context context, String eventId, HashMap<String, String> extInfo) {
        ToastUtil.showToast("onWebViewLogEvent");
    }

    @Override
    public String fetch(Context context, String url, HashMap<String, String> params, RequestConfig config) {
        // The request is never made; each caller gets an empty string.
        return "";
    }

    @Override
    public String fetchString(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers, RequestConfig config) {
        return "";
    }

    @Override
    public void requestUserInfo(Context context, String jsCallbackName, String service, ActionListener actionListener) {
    }
}
