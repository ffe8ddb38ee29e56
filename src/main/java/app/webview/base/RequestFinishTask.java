/*
 * UI-thread task, posted when a proxied request completes, that hides the title bar through the
 * script's request manager.
 */
package app.webview.base;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

public final class RequestFinishTask implements Runnable {
    public final MTCommandRequestProxyScript script;

    public RequestFinishTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public final void run() {
        if (script.requestManager != null) {
            // getActivity may return null here, since the activity is only weakly held.
            script.requestManager.setTitleBarVisible(script.getActivity(), false);
        }
    }
}
