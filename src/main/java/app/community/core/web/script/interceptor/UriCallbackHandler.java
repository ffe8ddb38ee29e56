/*
 * Hook that can claim a uri before UrlOpenHelper's built-in handling; returning true stops any
 * further handling.
 */
package app.community.core.web.script.interceptor;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.renvozo.webview.core.CommonWebView;

public interface UriCallbackHandler {

  boolean handle(@Nullable Activity activity, CommonWebView webView, Uri uri);
}
