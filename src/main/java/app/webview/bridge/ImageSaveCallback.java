/*
 * Permission-dialog callback that saves a long-pressed image by passing the stored hit-test result
 * back to the WebView.
 */
package app.webview.bridge;

import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;

import java.util.List;

public final class ImageSaveCallback implements RequestPermissionDialogFragment.Callback {
    public final CommonWebView webView;
    public final WebView.HitTestResult hitTestResult;

    public ImageSaveCallback(CommonWebView webView, WebView.HitTestResult hitTestResult) {
        this.webView = webView;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public void onResult(List list, int[] grantResults) {
        // Called whatever the grant results contain; neither argument is read.
        webView.handleLongPressImage(hitTestResult);
    }
}
