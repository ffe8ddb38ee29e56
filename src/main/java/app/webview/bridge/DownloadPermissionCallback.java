/*
 * Resumes a WebView download once the storage permission dialog reports back. It replays the url,
 * content disposition and mime type captured at construction.
 */
package app.webview.bridge;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;

import java.util.List;

import app.download.ApkDownloader;

public final class DownloadPermissionCallback implements RequestPermissionDialogFragment.Callback {
    public final CommonWebView webView;
    public final String url;
    public final String contentDisposition;
    public final String mimeType;

    public DownloadPermissionCallback(CommonWebView webView, String url, String contentDisposition, String mimeType) {
        this.webView = webView;
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override
    public void onResult(List list, int[] grantResults) {
        // Runs whatever the grant results hold. The download listener is read from the WebView at
        // this moment, not when the callback was built.
        ApkDownloader.startDownload(url, contentDisposition, mimeType, webView.downloadApkListener);
    }
}
