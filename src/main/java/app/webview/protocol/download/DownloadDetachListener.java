/*
 * Cancels the download tied to a download protocol's request when the listened-to view is detached
 * from its window; attaching does nothing.
 */
package app.webview.protocol.download;

import android.view.View;

import app.download.WebViewDownloadManager;

import com.renvozo.webview.protocol.download.DownloadProtocol;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDetachListener implements View.OnAttachStateChangeListener {
    public final DownloadProtocol protocol;

    public DownloadDetachListener(DownloadProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        WebViewDownloadManager downloadManager = WebViewDownloadManager.INSTANCE;
        // The request parameters must be set before detachment. If they are still null, the Kotlin
        // intrinsic throws an UninitializedPropertyAccessException naming model, and no cancel is
        // attempted.
        DownloadProtocol.RequestParams requestParams = this.protocol.requestParams;
        if (requestParams != null) {
            downloadManager.cancelDownload(requestParams.getSrc());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("model");
        throw null;
    }
}
