/*
 * Base for commands a web page sends as URIs: it keeps the command URI and weak references to the
 * activity and web view, reads parameters from the URI query, and sends JavaScript back on the UI
 * thread. Subclasses read input with getParam and getParamMap, or with getParamsAsync. When a
 * handler id is present, getParamsAsync asks the page for its parameters and hands the JSON to a
 * ModelCallback that turns it into a model. Replies go out through runJs, runJsOnUi or
 * postMessage, which post to the activity's UI thread and are dropped once the activity is gone.
 */
package app.webview.base;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.webview.command.WebViewHandler;
import app.webview.protocol.WebViewResult;
import app.webview.util.JsonUtils;
import app.webview.util.WebH5Utils;
import app.webview.util.WebViewUtils;

import com.google.gson.JsonParser;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ScriptBase {
    /**
     * Weak references let the activity and web view be collected while a command is still pending,
     * so both getters may return null.
     */
    public final WeakReference<Activity> activityRef;
    public final WeakReference<CommonWebView> webViewRef;
    public final Uri uri;
    /**
     * Not set by this class; the request tasks read it and skip their work when it is null.
     */
    public WebViewHandler requestManager;

    public ScriptBase(Activity activity, CommonWebView view, Uri uri) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(view);
        this.uri = uri;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public CommonWebView getWebView() {
        return webViewRef.get();
    }

    public String getParam(String paramName) {
        String value = null;
        if (uri != null) {
            String origParamUri = uri.toString();
            String targetParamUri = origParamUri.replaceAll("#", "@_@");
            Uri uri = Uri.parse(targetParamUri);
            if (uri.isHierarchical()) {
                value = uri.getQueryParameter(paramName);
                if (TextUtils.isEmpty(value)) {
                    return null;
                }

                return value.replaceAll("@_@", "#");
            } else {
                WebViewUtils.logWarning("MTScript", String.format("uri[%s] isHierarchical == False when getParam!", targetParamUri));
                return null;
            }
        }
        return value;
    }

    /**
     * Builds a map of every query parameter, reading each value with getParam and then trying it,
     * in order, as a JSON object, a JSON array, or a plain string. For example
     * ?a={"x":1}&b=[1,2]&c=hi gives a -> map {x=1}, b -> list ["1","2"], c -> "hi". Returns null
     * without a URI or without query parameters.
     */
    public HashMap<String, Object> getParamMap() {
        if (uri == null) {
            return null;
        }

        String targetParamUri = uri.toString().replaceAll("#", "@_@");
        Uri cusUri = Uri.parse(targetParamUri);
        Set<String> paramNames = cusUri.getQueryParameterNames();
        if (paramNames == null || paramNames.size() <= 0) {
            return null;
        }

        HashMap<String, Object> hashMap = new HashMap<>(paramNames.size());
        for (String name : paramNames) {
            String innerJson = getParam(name);

            if (!TextUtils.isEmpty(innerJson)) {
                try {
                    JSONObject jsonObj = new JSONObject(innerJson);
                    Map<String, Object> innerMap = new HashMap<>();
                    for (Iterator<String> iter = jsonObj.keys(); iter.hasNext(); ) {
                        String innerKey = String.valueOf(iter.next());
                        Object innerValue = jsonObj.get(innerKey);
                        // A nested object or array goes in as Gson's own tree, which Gson
                        // writes back as the same JSON (an org.json one it writes by its fields).
                        innerMap.put(innerKey, innerValue instanceof JSONObject || innerValue instanceof JSONArray
                                ? JsonParser.parseString(innerValue.toString()) : innerValue);
                    }
                    hashMap.put(name, innerMap);
                    Debug.debug("MTScript", "getParamMap, is jsonObject", null);
                    continue;
                } catch (Exception e) {
                    //ignore
                }

                try {
                    JSONArray jsonArr = new JSONArray(innerJson);
                    List<String> innerList = new ArrayList<>(jsonArr.length());
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // getString turns every element into text, so numbers and nested objects
                        // end up as strings in the list.
                        String innerValue = jsonArr.getString(i);
                        innerList.add(innerValue);
                    }
                    hashMap.put(name, innerList);
                    Debug.debug("MTScript", "getParamMap, is jsonArray", null);
                    continue;
                } catch (Exception e) {
                    //ignore
                }

                hashMap.put(name, innerJson);//默认以一般字符串处理
                Debug.debug("MTScript", "getParamMap, is normal string", null);
            } else {
                // An empty value has already become null in getParam, so the name maps to null.
                hashMap.put(name, innerJson);//默认以一般字符串处理
            }
        }
        return hashMap;
    }

    /**
     * Falls back to "0" when the URI carries no handler, so generated scripts still contain a
     * handler value.
     */
    public String getHandler() {
        String handler = getParam("handler");

        if (TextUtils.isEmpty(handler)) {
            handler = "0";
        }

        return handler;
    }

    /** The page's handler id, as the protocols name it. */
    public String getHandlerCode() {
        return getHandler();
    }

    /**
     * True only for a value Boolean.parseBoolean accepts, that is "true" in any letter case.
     */
    public boolean getBooleanParam(String name) {
        String value = getParam(name);
        return (!TextUtils.isEmpty(value) && Boolean.parseBoolean(value));
    }

    /**
     * Checks the web view's current URL with WebH5Utils.isAllowedUrl, and returns false once the
     * web view has been collected.
     */
    public boolean isTrustedUrl() {
        CommonWebView view = webViewRef.get();
        return view != null && (WebH5Utils.isAllowedUrl(view.getUrl()));
    }

    /**
     * A null model is written as an empty JSON object.
     */
    public String toJson(Object model) {
        return (model == null) ? "{}" : JsonUtils.getGson().toJson(model);
    }

    public abstract boolean isValid();
    public abstract boolean isSupported();

    /**
     * The whole result object is serialized with Gson and passed to MTJs.postMessage through
     * runJs.
     */
    public synchronized void postMessage(@NonNull WebViewResult webViewResult) {
        runJs("javascript:MTJs.postMessage(" + JsonUtils.getGson().toJson(webViewResult) + ");");
    }

    /**
     * Like runJs but wraps the script in LegacyJsTask. The three senders are synchronized on this
     * script and do nothing for an empty script or a collected activity.
     */
    @Deprecated
    public synchronized void runJsOnUi(final String js) {
        if (!TextUtils.isEmpty(js)) {
            final Runnable action = new LegacyJsTask(this, js);

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(action);
            }
        }
    }

    public synchronized void runJs(@NonNull final String js) {
        if (!TextUtils.isEmpty(js)) {
            final Runnable action = new JsTask(this, js);

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(action);
            }
        }
    }

    /**
     * Builds a reply that carries only the handler id, for example
     * javascript:MTJs.postMessage({handler: 5});.
     */
    public String buildPostMessageJs() {
        return "javascript:MTJs.postMessage({handler: " + getHandler() + "});";
    }

    /**
     * Without a handler, the callback runs at once on the calling thread with the query map as
     * JSON, or with null when there is none. With a handler, it runs later with the value of
     * MTJs.getParams(<handler>), and never runs if the web view has been collected. keepRunning is
     * passed unchanged to executeJavascript.
     */
    public <T extends UnProguard> void getParamsAsync(boolean keepRunning, final ModelCallback<T> callback) {
        if (callback == null) {
            return;
        }

        final String handler = getParam("handler");
        if (TextUtils.isEmpty(handler)) {
            // Without a handler the params are taken from the URL query.
            HashMap<String, Object> paramMap = getParamMap();
            callback.handleJson((paramMap != null) ? JsonUtils.getGson().toJson(paramMap) : null);
            return;
        }

        CommonWebView webView = getWebView();
        if (webView != null) {
            StringBuilder builder = new StringBuilder()
                    .append("MTJs.getParams").append("(")
                    .append(getHandler()).append(")");

            webView.executeJavascript(builder.toString(), keepRunning, value -> callback.handleJson(value));
        }
    }

    ////接口传递数据的载体
    public abstract class ModelCallback<T extends UnProguard> {
        /**
         * Class the JSON is parsed into; it also supplies the default instance when parsing fails.
         */
        public final Class<T> modelClass;

        /**
         * In debuggable builds the class is instantiated once here. A model without an accessible
         * no-argument constructor then fails with IllegalArgumentException at construction rather
         * than later in handleJson.
         */
        public ModelCallback(Class<T> clazz) {
            modelClass = clazz;
            if (WebViewUtils.isDebuggable() && clazz != null) {
                try {
                    clazz.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public static class Model implements UnProguard]");
                }
            }
        }

        public void handleJson(String json) {
            Debug.debug("MTScript", "Auto parse json:" + json, null);
            // Unparseable or null JSON falls back to a new default instance; if even that cannot
            // be created, handleModel is not called.
            T model = JsonUtils.fromJsonSafely(json, modelClass);
            if (model == null) {
                Debug.warn("MTScript", "Auto parse json to model failed, use the default model instance.", null);

                try {
                    model = modelClass.newInstance();
                } catch (Exception e) {
                    WebViewUtils.logError("CommonWebView", e.toString(), e);
                }
            }

            if (model != null) {
                handleModel(model);
            }
        }

        public abstract void handleModel(T model);
    }
}
