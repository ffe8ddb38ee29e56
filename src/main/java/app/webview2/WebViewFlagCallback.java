/*
 * Receives a script evaluation result and sets the fragment's needControlBack flag, which is true
 * only for the exact text true, the form in which WebView reports a JavaScript true.
 */
package app.webview2;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.milera.community.web.WebViewH5Fragment;

public final class WebViewFlagCallback implements ValueCallback<String> {

    public final WebViewH5Fragment fragment;

    public WebViewFlagCallback(WebViewH5Fragment webViewH5Fragment) {
        fragment = webViewH5Fragment;
    }

    @Override
    public final void onReceiveValue(String value) {
        WebViewH5Fragment fragment = this.fragment;
        fragment.needControlBack = TextUtils.equals(value, "true");
    }
}
