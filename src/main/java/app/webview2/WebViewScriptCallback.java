/*
 * Receives a script evaluation result string for the WebViewH5Fragment it holds, as a
 * ValueCallback handed to a web view.
 */
package app.webview2;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.milera.community.web.WebViewH5Fragment;

public final class WebViewScriptCallback implements ValueCallback<String> {

    public final WebViewH5Fragment fragment;

    public WebViewScriptCallback(WebViewH5Fragment webViewH5Fragment) {
        fragment = webViewH5Fragment;
    }

    @Override
    public final void onReceiveValue(String value) {
        WebViewH5Fragment fragment = this.fragment;
        TextUtils.equals(value, "true");
    }
}
