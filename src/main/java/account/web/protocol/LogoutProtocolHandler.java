/*
 * Handles the logout URI from the web view. With an activity present, it logs the account out
 * through AccountSdk. It then posts an empty result back to the page under the request's handler.
 */
package account.web.protocol;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import lib.member.account.AccountSdk;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.renvozo.webview.core.CommonWebView;

public final class LogoutProtocolHandler extends ScriptBase {
    public LogoutProtocolHandler(@Nullable Activity activity, @NonNull CommonWebView commonWebView, @NonNull Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        Activity activity = getActivity();
        // Without an activity nothing is logged out or posted, yet true is still returned.
        if (activity == null) {
            return true;
        }
        AccountSdk.logout(activity);
        postMessage(new WebViewResult(getHandler(), new ProtocolMeta(), null));
        return true;
    }
}
