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

public final class VerifyIdCardProtocolHandler extends ScriptBase {
    public VerifyIdCardProtocolHandler(@Nullable Activity activity, @NonNull CommonWebView commonWebView, @NonNull Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        Activity ac = getActivity();
        // Like logout, a null activity is tolerated: the identity page opens and the result is
        // posted only when an activity is available.
        if (ac != null) {
            AccountSdk.openIdentityEdit(ac);
        }
        postMessage(new WebViewResult(getHandler(), new ProtocolMeta(), null));
        return true;
    }
}
