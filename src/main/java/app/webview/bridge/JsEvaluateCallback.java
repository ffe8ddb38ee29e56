/*
 * Receives the result of a JavaScript evaluation, unwraps JSON string results and passes them to a
 * ResultCallback. It does this only while the WebView's activity is alive.
 */
package app.webview.bridge;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import com.renvozo.webview.core.CommonWebView;

import java.io.IOException;
import java.io.StringReader;

import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;

public final class JsEvaluateCallback implements ValueCallback<String> {

    public final CommonWebView webView;
    public final String url;
    public final ResultCallback callback;

    public JsEvaluateCallback(CommonWebView webView, String url, ResultCallback callback) {
        this.webView = webView;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String value) {
        CommonWebView webView = this.webView;
        String url = this.url;
        ResultCallback callback = this.callback;
        // Once the activity is gone, the result is dropped and the callback is never called.
        if (!webView.isActivityAlive()) {
            return;
        }
        WebViewUtils.logInfo("CommonWebView", "evaluateJavascript1: " + value + ", " + url);
        // A null or empty result never reaches the callback.
        if (!TextUtils.isEmpty(value)) {
            // The platform hands results back JSON-encoded. A script string true arrives as "true"
            // with its quotes and leaves here unquoted, while a boolean true arrives bare and
            // takes the else branch unchanged.
            if (value.startsWith("\"") && value.endsWith("\"")) {
                JsonReader jsonReader = null;
                try {
                    jsonReader = new JsonReader(new StringReader(value));
                    // Lenient mode is needed because a strict JsonReader accepts only an object or
                    // array at the top level, not a bare string.
                    jsonReader.setLenient(true);
                    JsonToken jsonToken = jsonReader.peek();
                    if (jsonToken != JsonToken.NULL) {
                        jsonToken = jsonReader.peek();
                        if (jsonToken == JsonToken.STRING) {
                            // nextString strips the quotes and resolves escapes. Any other token
                            // keeps the raw quoted text.
                            value = jsonReader.nextString();
                        }
                    }
                    callback.onResult(value);
                } catch (IOException e) {
                    WebViewUtils.logWarning("CommonWebView", "evaluateJavascript" + e);
                } finally {
                    AppUtils3.closeSilently(jsonReader);
                }
            } else {
                callback.onResult(value);
            }
        }
    }
}
