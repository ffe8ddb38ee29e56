/*
 * Handles a web page's permission-check call: it reads the request parameters asynchronously, asks
 * the default protocol handler's isAppInstalled about the requested type, and posts back a result
 * whose data map holds that boolean under "status".
 */
package app.webview.protocol.permission;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;


import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.permission.PermissionRequestParams;

import kotlin.Pair;

public final class CheckPermissionProtocol extends ScriptBase {

    public CheckPermissionProtocol(@NonNull final Activity activity, @NonNull final CommonWebView commonWebView, @NonNull final Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        // The reply is sent later from the callback; isValid itself returns true as soon as the
        // parse is scheduled.
        getParamsAsync(true, new ModelCallback<PermissionRequestParams>(PermissionRequestParams.class) {
            @Override
            public void handleModel(@NonNull PermissionRequestParams model) {
                CommonWebView commonWebView = getWebView();
                // If the web view is gone by the time the parameters arrive, nothing is posted
                // back.
                if (commonWebView == null) {
                    return;
                }

                boolean status = WebViewProtocolDefaults.defaultProtocol.isAppInstalled(commonWebView.getContext(), model.getType());
                postMessage(new WebViewResult(getHandler(), new ProtocolMeta(0, "", model), kotlin.collections.MapsKt.mapOf(new Pair<>("status", status))));
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
