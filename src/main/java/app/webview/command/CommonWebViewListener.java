/*
 * Callbacks that a CommonWebView reports to its host. Back handling, download starts and the two
 * URI decisions must be implemented. The page start, error and finish hooks do nothing by default,
 * and shouldOverrideUrlLoading2 declines by returning false. startActivitySafely is a shared
 * helper that turns a failed launch into a false return.
 */
package app.webview.command;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.webview.core.CommonWebView;

public interface CommonWebViewListener {
    boolean handleBack(CommonWebView view);

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    boolean shouldOpenUri(CommonWebView view, Uri uri);

    boolean shouldOverrideUri(CommonWebView view, Uri uri);

    default boolean shouldOverrideUrlLoading2(@NonNull CommonWebView view, @NonNull Uri uri) {
        return false;
    }

    default void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    default void onPageFinished2(WebView view, String url) {
    }

    /**
     * Returns true only when startActivity returns normally. A null intent, or any Exception such
     * as ActivityNotFoundException when no app handles the intent, yields false instead of
     * propagating.
     */
    default boolean startActivitySafely(@NonNull Context context,
                                        @Nullable Intent intent, @Nullable String chooserTitle) {
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
}
