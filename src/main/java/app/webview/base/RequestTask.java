/*
 * Performs an HTTP request for the page's request-proxy command off the UI thread and reports the
 * outcome to the page. run fetches through script.requestManager and checks that the body is empty
 * or parses as JSON. A valid body is optionally cached and posted to the page with
 * MTJs.postMessage; any other outcome becomes an error reply with code 110. Afterwards it may post
 * RequestFinishTask and, only on failure, RequestErrorTask to the activity's UI thread, each
 * skipped if the activity has been collected.
 */
package app.webview.base;

import android.app.Activity;
import android.text.TextUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.pay.CommonUtils;
import app.webview.command.WebViewHandler;
import app.webview.util.WebH5Utils;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestTask implements Runnable {
    public final MTCommandRequestProxyScript script;
    /**
     * Chooses fetchString, which also sends formParams, over fetch, which sends only headers.
     */
    public final boolean sendWithParams;
    public final HashMap formParams;
    public final HashMap headers;
    public final RequestConfig config;
    /**
     * Key under which a valid, non-empty body is stored with WebH5Utils.saveCache; an empty key
     * means no caching.
     */
    public final String cacheKey;
    public final boolean notifyFinish;
    public final boolean notifyError;

    public RequestTask(MTCommandRequestProxyScript script, boolean sendWithParams, HashMap formParams, HashMap headers, RequestConfig config, String cacheKey, boolean notifyFinish, boolean notifyError) {
        this.script = script;
        this.sendWithParams = sendWithParams;
        this.formParams = formParams;
        this.headers = headers;
        this.config = config;
        this.cacheKey = cacheKey;
        this.notifyFinish = notifyFinish;
        this.notifyError = notifyError;
    }

    @Override
    public final void run() {
        WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "start request");
        // Stays null when there is no network, no request manager, or the fetch itself returned
        // null; all three cases end in the error reply.
        String response;
        if (AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
            WebViewHandler handler = script.requestManager;
            if (sendWithParams) {
                response = handler != null
                        ? handler.fetchString(script.getActivity(), script.requestUrl, formParams, headers, config)
                        : null;
            } else {
                response = handler != null
                        ? handler.fetch(script.getActivity(), script.requestUrl, headers, config)
                        : null;
            }
        } else {
            WebViewUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "NetUtils.canNetworking == false");
            response = null;
        }
        if (response != null) {
            // An empty response or a JSON object/array counts as valid.
            boolean valid;
            if (!TextUtils.isEmpty(response)) {
                try {
                    new JSONObject(response);
                    valid = true;
                } catch (JSONException objectError) {
                    WebViewUtils.logError("MTCommandWebH5Utils", objectError.toString(), objectError);
                    try {
                        new JSONArray(response);
                        valid = true;
                    } catch (JSONException arrayError) {
                        WebViewUtils.logError("MTCommandWebH5Utils", objectError.toString(), arrayError);
                        valid = false;
                    }
                }
            } else {
                valid = true;
            }
            if (valid) {
                WebViewUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "request data is valid");
                if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(response)) {
                    WebH5Utils.saveCache(cacheKey, response);
                }
                // The body is spliced into the script as a raw JS expression, so an empty one
                // becomes a quoted empty string. For example handler 5 and body {"a":1} give
                // javascript:MTJs.postMessage({handler: 5, data: {"a":1}});.
                String data = TextUtils.isEmpty(response) ? " '' " : response;
                script.runJsOnUi("javascript:MTJs.postMessage({handler: " + script.getHandler() + ", data: "
                        + data + "});");
                if (notifyFinish) {
                    RequestFinishTask finishTask = new RequestFinishTask(script);
                    Activity activity = script.activityRef.get();
                    if (activity != null) {
                        activity.runOnUiThread(finishTask);
                    }
                }
                // Returning here keeps a successful request from also sending the error reply and
                // RequestErrorTask below.
                return;
            }
        }
        // Reached for a null response or for a body that is neither a JSON object nor a JSON
        // array.
        WebViewUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "request data is not valid" + response);
        script.runJsOnUi(CommonUtils.buildErrorJs(script.getHandler(), 110));
        if (notifyFinish) {
            RequestFinishTask finishTask = new RequestFinishTask(script);
            Activity activity = script.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(finishTask);
            }
        }
        // Only this failure path posts RequestErrorTask.
        if (notifyError) {
            RequestErrorTask errorTask = new RequestErrorTask(script);
            Activity activity = script.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(errorTask);
            }
        }
    }
}
