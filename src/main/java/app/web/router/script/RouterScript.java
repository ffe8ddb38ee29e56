/*
 * Hands the whole script uri to RouterController, which routes it from the current activity.
 * Returns false without routing when that activity is no longer alive, and true once the uri has
 * been passed on.
 */
package app.web.router.script;

import android.app.Activity;
import android.net.Uri;

import app.router.RouterController;
import app.script.ActivityLauncher;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;

public final class RouterScript extends ActivityLauncher {

  @Override
  public boolean isValid() {
    LogUtils.dTag("RouterController", "execute --> protocolUri: " + uri);

    Activity activity = getActivity();
    if (!ViewUtils.isActivityAlive(activity)) {
      return false;
    }

    RouterController router = RouterController.INSTANCE;
    Uri protocolUri = this.uri;
    router.execute(protocolUri, activity);
    return true;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  public RouterScript(Activity activity, CommonWebView webView, Uri uri) {
    super(activity, webView, uri);
  }
}
