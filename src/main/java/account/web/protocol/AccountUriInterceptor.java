/*
 * Routes two custom-scheme URIs from the web view, logout and openVerifyIdCard, to their protocol
 * handlers. interceptUri claims a URI only when both scheme and host match. handleUri then
 * dispatches on the host alone and runs each handler's work through isValid.
 */
package account.web.protocol;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.webview.base.ScriptInterceptor;

import com.renvozo.webview.core.CommonWebView;

import kotlin.jvm.internal.Intrinsics;

public final class AccountUriInterceptor extends ScriptInterceptor {
    @Override
    public boolean handleUri(@Nullable Activity activity, @Nullable CommonWebView commonWebView, @Nullable Uri uri) {
        if (commonWebView == null || uri == null) {
            return false;
        }

        String host = uri.getHost();
        // The handler's isValid result is ignored, so a recognised host always reports the URI as
        // handled.
        if (Intrinsics.areEqual(host, "openVerifyIdCard")) {
            new VerifyIdCardProtocolHandler(activity, commonWebView, uri).isValid();
            return true;
        } else if (Intrinsics.areEqual(host, "logout")) {
            new LogoutProtocolHandler(activity, commonWebView, uri).isValid();
            return true;
        }

        return false;
    }

    @Override
    public boolean interceptUri(@Nullable CommonWebView commonWebView, @Nullable Uri uri) {
        if (commonWebView == null || uri == null) {
            return false;
        }

        if (!Intrinsics.areEqual(uri.getScheme(), "zcool")) {
            return false;
        }

        String host = uri.getHost();
        return Intrinsics.areEqual(host, "logout") || Intrinsics.areEqual(host, "openVerifyIdCard");
    }
}
