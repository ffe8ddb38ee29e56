/*
 * Turns the query of a JS bridge URI into a JSON string for a JsonStringHandler. dispatch stores
 * the URI that the query helpers read, so it must run first. With a handler parameter, the web
 * view evaluates MTJs.getParams(handler) and that result is passed on; otherwise each query
 * parameter becomes a map entry and Gson writes the map. JsonModelHandler is a base for turning
 * such JSON into a model object, using a fresh default instance when parsing gives nothing.
 */
package app.webview2;

import android.net.Uri;
import android.text.TextUtils;

import app.pug.config.Logger2;
import app.webview.util.JsonUtils;
import app.webview.util.WebViewUtils;

import com.google.gson.JsonParser;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeParamParser {

    public final CommonWebView webView;
    public Uri uri;

    public final String getQueryParam(String key) {
        if (this.uri != null) {
            // The '#' is swapped for a marker before parsing so Uri keeps it in the query instead
            // of starting a fragment; e.g. ?a=1#2 yields 1@_@2, returned as 1#2. An empty or
            // absent value gives null.
            String value = Uri.parse(this.uri.toString().replaceAll("#", "@_@")).getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value.replaceAll("@_@", "#");
            }
        }
        return null;
    }

    public final HashMap<String, Object> getParamMap() {
        if (this.uri != null) {
            Set<String> set = Uri.parse(this.uri.toString().replaceAll("#", "@_@")).getQueryParameterNames();
            if (set != null && set.size() > 0) {
                HashMap<String, Object> paramMap = new HashMap(set.size());
                for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = getQueryParam(key);
                    // Empty values are stored as null, since getQueryParam returns null for them.
                    if (TextUtils.isEmpty(value)) {
                        paramMap.put(key, value);
                        continue;
                    }
                    try {
                        // Each value is tried as a JSON object, then as an array, then kept as
                        // text: {"id":5} becomes a map with id 5, and [1,"a"] becomes a list of
                        // the strings 1 and a.
                        JSONObject jsonObject = new JSONObject(value);
                        Map<String, Object> paramsMap = new HashMap();
                        Iterator it = jsonObject.keys();
                        while (it.hasNext()) {
                            String objKey = String.valueOf(it.next());
                            Object objValue = jsonObject.get(objKey);
                            // A nested object or array goes in as Gson's own tree, which Gson
                            // writes back as the same JSON (an org.json one it writes by its fields).
                            paramsMap.put(objKey, objValue instanceof JSONObject || objValue instanceof JSONArray
                                    ? JsonParser.parseString(objValue.toString()) : objValue);
                        }
                        paramMap.put(key, paramsMap);
                        Logger2.a("MTWebViewParseUtil", "getParamMap, is jsonObject");
                    } catch (Exception objectError) {
                        try {
                            JSONArray jsonArray = new JSONArray(value);
                            ArrayList<String> list = new ArrayList(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString coerces each element, so numbers and nested JSON also
                                // become strings.
                                list.add(jsonArray.getString(i));
                            }
                            paramMap.put(key, list);
                            Logger2.a("MTWebViewParseUtil", "getParamMap, is jsonArray");
                        } catch (Exception arrayError) {
                            paramMap.put(key, value);
                            Logger2.a("MTWebViewParseUtil", "getParamMap, is normal string");
                        }
                    }
                }
                // Null when there is no URI or no query parameter.
                return paramMap;
            }
        }
        return null;
    }

    public final String getJsParams() {
        StringBuilder prefix = new StringBuilder("MTJs.getParams(");
        String handlerId = getQueryParam("handler");
        // The handler value goes into the script unchanged, e.g. handler 7 gives
        // MTJs.getParams(7); without one, 0 is used.
        String param = TextUtils.isEmpty(handlerId) ? "0" : handlerId;
        return prefix.append(param).append(")").toString();
    }

    public JsBridgeParamParser(CommonWebView webView) {
        this.webView = webView;
    }

    public void dispatch(Uri uri, JsonStringHandler jsonHandler) {
        this.uri = uri;
        if (!TextUtils.isEmpty(getQueryParam("handler"))) {
            // Without a web view, the handler is never called.
            if (this.webView != null) {
                String jsScript = getJsParams();
                this.webView.executeJavascript(jsScript,
                        this.webView.evaluateJavascriptEnable,
                        result -> jsonHandler.handleJson(result));
            }
        } else {
            HashMap<String, Object> paramsMap = getParamMap();
            // Without parameters, the handler receives null.
            String json = paramsMap != null ? JsonUtils.getGson().toJson(paramsMap) : null;
            jsonHandler.handleJson(json);
        }
    }

    public static abstract class JsonModelHandler<T extends UnProguard> {

        public final Class<T> modelClass;

        public JsonModelHandler(Class<T> modelClass) {
            this.modelClass = modelClass;
            // Debuggable builds instantiate the model once up front, so a class without an
            // accessible no-argument constructor fails here instead of at parse time.
            if (WebViewUtils.isDebuggable() && modelClass != null) {
                try {
                    modelClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public " + "" + "static class Model implements UnProguard]");
                }
            }
        }

        public abstract void onModelParsed(T param);

        public void parseModel(String json) {
            Logger2.a("MTWebViewParseUtil", "Auto parse json:" + json);
            // A null result falls back to a no-argument instance; if that also fails,
            // onModelParsed is not called.
            UnProguard modelObj = JsonUtils.fromJsonSafely(json, this.modelClass);
            if (modelObj == null) {
                Logger2.c("MTWebViewParseUtil", "Auto parse json to model failed, use the default model instance.");
                try {
                    modelObj = this.modelClass.newInstance();
                } catch (Exception e) {
                }
            }
            if (modelObj != null) {
                onModelParsed((T) modelObj);
            }
        }
    }

    public interface JsonStringHandler {

        void onJsonParsed(String json);

        /**
         * dispatch calls this, so implementers supply onJsonParsed and get logging first.
         */
        default void handleJson(String json) {
            Logger2.a("MTWebViewParseUtil", "Auto parse json:" + json);
            onJsonParsed(json);
        }
    }

}
