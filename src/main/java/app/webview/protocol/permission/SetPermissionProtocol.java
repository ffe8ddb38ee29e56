/*
 * Handles a web page's call to set a permission: after the parameters are parsed asynchronously,
 * it passes the type and status to the default protocol handler's saveToGallery and posts back a
 * result with code 0 and no data map.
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

public final class SetPermissionProtocol extends ScriptBase {

    public SetPermissionProtocol(@NonNull final Activity activity, @NonNull final CommonWebView commonWebView, @NonNull final Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<PermissionRequestParams>(PermissionRequestParams.class) {
            @Override
            public void handleModel(@NonNull PermissionRequestParams model) {
                CommonWebView commonWebView = getWebView();
                // No result is posted when the web view has already been released.
                if (commonWebView == null) {
                    return;
                }

                // A null status is passed as false, so the handler always receives a concrete
                // boolean.
                WebViewProtocolDefaults.defaultProtocol.saveToGallery(commonWebView.getContext(), model.getType(), model.getStatus() != null ? model.getStatus() : false);
                postMessage(new WebViewResult(getHandler(), new ProtocolMeta(0, "", model)));
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
