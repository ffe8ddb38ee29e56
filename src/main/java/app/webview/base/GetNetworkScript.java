package app.webview.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

/**
 * mtcommand://getNetwork: answers the page with the current connection type: "wifi", "cellular"
 * or "none".
 */
public class GetNetworkScript extends ScriptBase {

    public GetNetworkScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isValid() {
        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }
        String js = "javascript:MTJs.postMessage({handler: " + getHandler() + ", data: {network: "
                + JSONObject.quote(networkType(activity)) + "}});";
        runJs(js);
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @SuppressWarnings("deprecation")
    public static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }
}
