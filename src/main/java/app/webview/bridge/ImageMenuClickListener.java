/*
 * Handles the context-menu item for a long-pressed image. With storage write permission, it hands
 * the hit-test result straight to the WebView. Without it, it asks the command listener to show a
 * permission dialog, whose ImageSaveCallback repeats the same call with the same hit-test result
 * afterwards.
 */
package app.webview.bridge;

import android.Manifest;
import android.content.Context;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;

import java.util.Collections;

import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebViewUtils;

public final class ImageMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final CommonWebView webView;
    public final WebView.HitTestResult hitTestResult;

    public ImageMenuClickListener(CommonWebView webView, WebView.HitTestResult hitTestResult) {
        this.webView = webView;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        CommonWebView webView = this.webView;
        WebView.HitTestResult result = this.hitTestResult;
        // The permission check uses the WebView's context, while the dialog needs the hosting
        // activity.
        if (!WebViewUtils.hasPermission(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Context activity = webView.getActivity();
            // If the activity is not a FragmentActivity, or no command listener is set, nothing is
            // saved and no dialog appears.
            if (activity instanceof FragmentActivity && webView.mtCommandScriptListener != null)
                webView.mtCommandScriptListener.showPermissionDialog(
                        (FragmentActivity) activity,
                        Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)))),
                        new ImageSaveCallback(webView, result));
        } else {
            webView.handleLongPressImage(result);
        }
        // Always reports the click as consumed, even when nothing was saved or shown.
        return true;
    }
}
