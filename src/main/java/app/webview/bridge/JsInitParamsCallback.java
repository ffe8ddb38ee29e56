/*
 * After the bridge script has been evaluated, builds a map of app, device and page settings and
 * sends it to the page by evaluating a call that dispatches an init event through MTJs. One branch
 * builds the map from the WebView's object-valued extras; the other uses its string-valued extras,
 * each parsed first. In both branches later puts overwrite earlier ones, so caller extras replace
 * base keys and H5 config params replace everything.
 */
package app.webview.bridge;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.misc.util.AppUtils3;

import app.webview.base.ScriptParams;
import app.webview.util.JsonUtils;
import app.webview.util.WebViewUtils;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

public final class JsInitParamsCallback implements ValueCallback<String> {

    public final CommonWebViewClient client;

    public JsInitParamsCallback(CommonWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onReceiveValue(String value) {
        CommonWebViewClient client = this.client;
        // The evaluation result is ignored. Nothing is sent unless the WebView's current URL
        // passes the HTTP check.
        if (WebViewUtils.isHttpUrl(client.mWebView.getUrl())) {
            CommonWebView webView = client.mWebView;
            String jsonParams = "";
            Map<String, Object> newExtraJsInitParams = webView.getNewExtraJsInitParams();
            // Precedence reads as (extra params non-null and non-empty) or (new extra data
            // non-null). Either one selects this branch, even when the other is absent.
            if (newExtraJsInitParams != null && !newExtraJsInitParams.isEmpty() || (webView.getNewExtraData() != null)) {
                Object newExtraData = webView.getNewExtraData();
                String webLanguage = webView.getWebLanguage();
                HashMap<String, Object> map = new HashMap<>();
                map.put("appVersion", WebViewUtils.getVersionName());
                // Basic mode leaves out screen width, device model, RAM and language.
                if (!CommonWebView.basicMode) {
                    int ram = WebViewUtils.getRamSize();
                    map.put("width", WebViewUtils.getScreenWidth());
                    map.put("device", Build.MODEL);
                    map.put("ram", ram);
                    // For example, a reported RAM of 768 marks a low machine, while 1024 does not.
                    map.put("lowMachine", ram < 1024);
                    map.put("language", webLanguage);
                }
                map.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
                map.put("platform", 2);
                map.put("softid", webView.getCurrentSoftId());
                map.put("h5debug", CommonWebView.getIsForDeveloper());
                // Here data is put even when it is null, unlike the string branch.
                map.put("data", newExtraData);
                if (newExtraJsInitParams != null && newExtraJsInitParams.size() > 0) {
                    // Caller params overwrite base keys; for example, a platform entry replaces
                    // the value 2.
                    map.putAll(newExtraJsInitParams);
                }
                ScriptParams webH5Config = CommonWebView.getWebH5Config();
                HashMap<String, Object> h5Params = webH5Config.params;
                if (h5Params != null) {
                    // H5 config params are merged last and win over every other key.
                    map.putAll(h5Params);
                }
                // The script has the form javascript:MTJs.dispatchEvent('_init_', {...}); with the
                // map serialised by Gson.
                jsonParams = new StringBuilder("javascript:MTJs.dispatchEvent('_init_', ").append(JsonUtils.getGson().toJson(map))
                        .append(");").toString();
            } else {
                String extraData = webView.getExtraData();
                Map<String, String> extraJsInitParams = webView.getExtraJsInitParams();
                String webLanguage = webView.getWebLanguage();
                long currentTimeMillis = System.currentTimeMillis();
                HashMap<String, Object> map = new HashMap<>();
                map.put("appVersion", WebViewUtils.getVersionName());
                if (!CommonWebView.basicMode) {
                    int ram = WebViewUtils.getRamSize();
                    map.put("width", WebViewUtils.getScreenWidth());
                    map.put("device", Build.MODEL);
                    map.put("ram", ram);
                    map.put("lowMachine", ram < 1024);
                    map.put("language", webLanguage);
                }
                map.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
                map.put("platform", 2);
                map.put("softid", webView.getCurrentSoftId());
                map.put("h5debug", CommonWebView.getIsForDeveloper());
                if (extraJsInitParams != null && extraJsInitParams.size() > 0) {
                    for (Map.Entry<String, String> entry : extraJsInitParams.entrySet()) {
                        // Each string value goes through parseJsonValue before it is stored,
                        // whereas the object branch stores values as given.
                        map.put(entry.getKey(), WebViewUtils.parseJsonValue(entry.getValue()));
                    }
                }
                // data is added only when the string extra is non-empty.
                if (!TextUtils.isEmpty(extraData)) {
                    map.put("data", WebViewUtils.parseJsonValue(extraData));
                }
                ScriptParams webH5Config = CommonWebView.getWebH5Config();
                HashMap<String, Object> h5Params = webH5Config.params;
                if (h5Params != null) {
                    map.putAll(h5Params);
                }
                jsonParams = new StringBuilder("javascript:MTJs.dispatchEvent('_init_', ").append(JsonUtils.getGson().toJson(map))
                        .append(");").toString();
                // Logs how long building the map and script took in this branch.
                WebViewUtils.logInfo("CommonWebView",
                        new StringBuilder("duration ").append(System.currentTimeMillis() - currentTimeMillis).toString());
            }
            // Evaluated with no callback, so any value the call returns is not read.
            webView.evaluateJavascript(jsonParams, null);
        }
    }
}
