/*
 * Brings the app back to its home screen by sending the GO_HOME action, limited to the app's own
 * package. Unless the "keep_task" parameter is true, SINGLE_TOP and CLEAR_TOP are added so the
 * activities above the home activity are cleared. Returns false only when the current activity is
 * not alive.
 */
package app.web.router.script;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import app.script.ActivityLauncher;
import app.base.util.ViewUtils;
import app.base2.BaseApplication;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;

public final class CommandScript extends ActivityLauncher {

  @Override
  public boolean isValid() {
    Activity activity = getActivity();
    if (!ViewUtils.isActivityAlive(activity)) {
      return false;
    }

    Intent intent = new Intent("com.milera.intent.action.GO_HOME");
    Application application = BaseApplication.sApplication;
    // Restricting the implicit intent to this package keeps other apps from receiving GO_HOME.
    intent.setPackage(application.getPackageName());
    if (!getBooleanParam("keep_task")) {
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    LogUtils.dTag("ZCoolCommandScript", "Script host=" + uri.getHost());
    activity.startActivity(intent);
    return true;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  public CommandScript(Activity activity, CommonWebView webView, Uri uri) {
    super(activity, webView, uri);
  }
}
