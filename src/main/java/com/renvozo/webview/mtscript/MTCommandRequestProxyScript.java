/*
 * Proxies an HTTP request for a page. The URI host picks the mode: "postproxy" and "mtpostproxy"
 * send POST, any other host sends GET, and the two "mt" hosts also require isTrustedUrl.
 * handleJson reads the parameters field by field into a Model. handleModel then builds the final
 * URL, the body parameters, the headers and the timeout, and runs a RequestTask on the IO scope.
 * Problems found before the request is sent are only logged as warnings.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.pay.CommonUtils;
import app.webview.base.RequestConfig;
import app.webview.base.RequestTask;
import app.webview.base.ScriptBase;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MTCommandRequestProxyScript extends ScriptBase {

    /**
     * The final request URL, which for GET includes the appended query string. RequestTask
     * receives the script rather than the URL.
     */
    public String requestUrl;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                WebViewUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "onReceiveValue:" + model);
                String errorMsg = null;
                if (uri == null) {
                    errorMsg = "uri == null , return";
                } else {
                    String host = uri.getHost();

                    boolean isPost = false;
                    boolean isPrecheck = false;

                    // Host mapping, ignoring case: postproxy gives POST; mtpostproxy gives POST
                    // with the trust check; mtgetproxy gives GET with the trust check; any other
                    // host gives GET without it.
                    if ("postproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host)) {
                        isPost = true;
                    }
                    if ("mtgetproxy".equalsIgnoreCase(host) || "mtpostproxy".equalsIgnoreCase(host)) {
                        isPrecheck = true;
                    }
                    boolean canRequest = true;
                    if (isPrecheck && !isTrustedUrl()) {
                        canRequest = false;
                        errorMsg = "current url is not in WHITE LIST.";
                    }
                    if (canRequest) {
                        requestUrl = model.url;
                        if (!TextUtils.isEmpty(requestUrl)) {

                            boolean showError = model.show_error;
                            boolean showLoading = model.show_loading;
                            String cacheKey = model.cache_key;

                            RequestConfig config = new RequestConfig();
                            // When show_loading is set, the request manager makes the title bar
                            // visible before the request starts.
                            if (showLoading) {
                                if (requestManager != null) {
                                    requestManager.setTitleBarVisible(getActivity(), true);
                                }
                            }

                            HashMap<String, String> params = parseParams(model.data);
                            if (!isPost) {//非 MTPOSTPROXY 协议特有
                                String paramsString = null;
                                if (params != null) {
                                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                                    while (iterator.hasNext()) {
                                        Map.Entry<String, String> entry = iterator.next();
                                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                                            if (TextUtils.isEmpty(paramsString)) {
                                                paramsString = requestUrl.contains("?") ? "&" : "?";
                                            } else {
                                                paramsString += "&";
                                            }
                                            paramsString += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(paramsString)) {
                                    requestUrl += paramsString;
                                }
                                params = null;
                            }


                            // A zero or negative value, including a missing key, leaves the
                            // RequestConfig default. A positive value is copied unchanged into
                            // timeoutMs.
                            int timeoutInterval = model.timeoutInterval;
                            if (timeoutInterval > 0) {
                                config.timeoutMs = timeoutInterval;
                            }

                            HashMap<String, String> headers = null;
                            String headersString = model.headers;
                            // Headers arrive as a JSON object string, and both "{}" and the empty
                            // string are skipped. Entries with an empty key or value are dropped,
                            // and headers stays null when nothing remains. A parse error is
                            // logged, and whatever was collected before it is kept.
                            if (!TextUtils.isEmpty(headersString) && !"{}".equals(headersString)) {
                                try {
                                    JSONObject dataJson = new JSONObject(headersString);
                                    Iterator<String> iterator = dataJson.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = dataJson.optString(key);
                                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                            if (headers == null) {
                                                headers = new HashMap<String, String>();
                                            }
                                            headers.put(key, value);
                                        }
                                    }
                                } catch (Exception e) {
                                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                                }
                            }


                            // For POST, params comes from parseParams, which keeps empty values.
                            // cacheKey, showLoading and showError are passed on unchanged.
                            RequestTask request = new RequestTask(
                                    MTCommandRequestProxyScript.this, isPost, params, headers, config, cacheKey, showLoading, showError);
                            CommonUtils.runOnIoScope(request);
                        } else {
                            errorMsg = "mRequestURL isEmpty , return";
                        }
                    }
                }
                // Errors here are only logged; this method sends no error reply to the page.
                if (errorMsg != null) {
                    WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", errorMsg);
                }
            }

            @Override
            public void handleJson(String json) {
                if (json == null) {
                    return;
                }
                Model model = new Model();
                try {
                    JSONObject obj = new JSONObject(json);
                    model.data = obj.optString("data");
                    model.url = obj.optString("url");
                    model.cache_key = obj.optString("cache_key");
                    model.show_loading = obj.optBoolean("show_loading");
                    model.show_error = obj.optBoolean("show_error");
                    model.headers = obj.optString("headers");
                    model.timeoutInterval = obj.optInt("timeoutInterval");
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView[MTCommandRequestProxyScript]", e.toString(), e);
                }
                handleModel(model);
            }
        });
        return true;
    }

    /**
     * Turns a JSON object string into a map of string values. Non-string values become their text
     * form, so 5 becomes "5". Empty keys are skipped while empty values are kept. The result is
     * null for empty input, for invalid JSON, or when no key is usable.
     */
    public final HashMap<String, String> parseParams(String params) {
        HashMap<String, String> paramsMap = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject dataJson = new JSONObject(params);
                Iterator<String> iterator = dataJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = dataJson.optString(key);
                    if (!TextUtils.isEmpty(key)) {
                        if (paramsMap == null) {
                            paramsMap = new HashMap<String, String>();
                        }
                        paramsMap.put(key, value);
                    }
                }
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        return paramsMap;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static class Model implements UnProguard {
        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;

        public int timeoutInterval;

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }
}
