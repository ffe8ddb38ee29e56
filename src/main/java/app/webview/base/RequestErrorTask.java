/*
 * UI-thread task, posted after a failed proxied request, that calls the request manager's
 * onPageFinished with the script's activity, web view and request URL.
 */
package app.webview.base;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

public final class RequestErrorTask implements Runnable {
    public final MTCommandRequestProxyScript script;

    public RequestErrorTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public final void run() {
        // requestManager is a mutable public field, so it is checked for null when the task runs.
        if (script.requestManager != null) {
            script.requestManager.onPageFinished(script.getActivity(), script.getWebView(), script.requestUrl);
        }
    }
}
