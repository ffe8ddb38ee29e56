package app.web.handler.im;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

import app.webview.util.JsonUtils;
import app.webview2.JsBridgeParamParser;

/**
 * Base of the app's own JS-bridge hosts (BaseWebViewFragment#shouldOverrideUri): the bridge URI,
 * the page's handler id, the WebView to answer and the fragment that hosts it. Answers go back to
 * the page as MTJs.postMessage calls; events as MTJs.dispatchEvent calls.
 */
public abstract class MtJsParser {

    public final String TAG = getClass().getSimpleName();
    public final Uri uri;
    public final CommonWebView webView;
    public final JsBridgeParamParser bridge;
    public final Fragment fragment;
    /** The page's callback id ("handler" query parameter), or null. */
    public final String handler;

    public MtJsParser(Uri uri, CommonWebView webView, JsBridgeParamParser bridge, Fragment fragment) {
        this.uri = uri;
        this.webView = webView;
        this.bridge = bridge;
        this.fragment = fragment;
        this.handler = uri == null ? null : uri.getQueryParameter("handler");
    }

    /** Runs the host's action; true when the URI was handled. */
    public abstract boolean execute();

    public String getTag() {
        return TAG;
    }

    /** The handler as a JS literal: a number stays bare, anything else is quoted, none is 0. */
    public String handlerLiteral() {
        if (TextUtils.isEmpty(handler)) {
            return "0";
        }
        try {
            return String.valueOf(Long.parseLong(handler.trim()));
        } catch (NumberFormatException e) {
            return JSONObject.quote(handler);
        }
    }

    /** Answers the page: {code, data} with data serialised to JSON (null stays null). */
    public void postResultData(int code, Object data) {
        String json = data == null ? "null" : (data instanceof String ? JSONObject.quote((String) data) : JsonUtils.getGson().toJson(data));
        loadJs("javascript:MTJs.postMessage({handler: " + handlerLiteral() + ", data: {code: " + code + ", data: " + json + "}});");
    }

    public void postResultCode(int code) {
        postResultData(code, null);
    }

    /** Answers the page with one named value: {code, data: {key: value}}. */
    public void postKeyValue(int code, String key, Object value) {
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put(key, value);
        postResultData(code, data);
    }

    /** Tells the page about an event, with its JSON payload. */
    public void callJsFunction(String event, String json) {
        loadJs("javascript:MTJs.dispatchEvent(" + JSONObject.quote(event) + ", " + (TextUtils.isEmpty(json) ? "null" : json) + ");");
    }

    public void loadJs(String js) {
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(js));
        }
    }
}
