/*
 * Starts WebView downloads after three gates, in order. APK files are refused when the WebView
 * disallows them. An app listener may then claim the download. Finally, storage write permission
 * is requested through the command listener when it is missing. The dialog's
 * DownloadPermissionCallback restarts the same download with the same url, disposition and mime
 * type.
 */
package app.webview.bridge;

import android.Manifest;
import android.app.Activity;
import android.webkit.DownloadListener;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.util.Collections;

import app.download.ApkDownloader;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebViewUtils;

/**
 * 下载监听类
 */
public final class WebViewDownloadListener implements DownloadListener {
    public final CommonWebView webView;

    public WebViewDownloadListener(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
        // This check comes first, so a blocked APK never reaches the app listener.
        if (!webView.canDownloadApk && WebViewUtils.isApkFile(url, contentDisposition, mimetype)) {
            WebViewUtils.logWarning("CommonWebView", "current can not download apk file!");
            return;
        }
        // A true return means the listener handled the download and nothing more happens here.
        // userAgent and contentLength are used only in this call.
        if (webView.commonWebViewListener != null && webView.commonWebViewListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
            return;
        }
        Activity activity = webView.getActivity();
        // An activity that is not a FragmentActivity, null included, downloads without a
        // permission check, because the dialog below needs a FragmentActivity.
        if (!(activity instanceof FragmentActivity) || WebViewUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ApkDownloader.startDownload(url, contentDisposition, mimetype, webView.downloadApkListener);
        } else if (webView.mtCommandScriptListener != null) {
            webView.mtCommandScriptListener.showPermissionDialog(
                    (FragmentActivity) activity,
                    Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.web_view_storage_permission_title),
                            activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)))),
                    new DownloadPermissionCallback(webView, url, contentDisposition, mimetype));
        }
    }
}
