/*
 * Opens a url taken from the script's query parameters. Type 1, the default, starts
 * WebViewH5Activity with options read from the parameters. Type 2 sends a browsable VIEW intent so
 * the system picks an app for the url. If needsLogin is 1 and no user is logged in, login starts
 * instead and nothing opens. Returns false when there is no activity, when a type 1 url does not
 * begin with "http", or when a type 2 url is empty.
 */
package app.web.router.script;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import lib.member.account.AccountSdk;
import app.community.util.LoginHelper;
import app.script.ActivityLauncher;
import app.webview.util.WebViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;
import com.milera.community.web.WebViewH5Activity;

import kotlin.text.StringsKt;

public final class H5Script extends ActivityLauncher {

  @Override
  public boolean isValid() {
    Activity activity = getActivity();
    if (activity == null) {
      return false;
    }
    String url = getParam("url");
    // Only an explicit cache=0 turns caching off; a missing or different value keeps the cache.
    boolean nocache = "0".equals(getParam("cache"));
    String webViewTypeString = getParam("type");
    boolean showShareButton = getBooleanParam("show_shareButton");
    boolean showBackButton;
    try {
      // The back button defaults to shown when the parameter is absent. If reading it throws, the
      // method returns true without opening anything.
      showBackButton = uri.getBooleanQueryParameter("show_backButton", true);
    } catch (Throwable throwable) {
      return true;
    }
    boolean hideHeader = getBooleanParam("hideHeader");
    boolean newTask = getBooleanParam("new_task");
    boolean clearTop = getBooleanParam("clear_top");
    boolean backExitAll = getBooleanParam("back_exit_all");
    boolean forResult = getBooleanParam("for_result");
    String needsLoginString = getParam("needsLogin");
    int needsLogin = 0;
    if (!TextUtils.isEmpty(needsLoginString)) {
      try {
        // A needsLogin value that cannot be parsed is logged and stays 0, so no login check is
        // made.
        needsLogin = Integer.parseInt(needsLoginString);
      } catch (Exception e) {
        WebViewUtils.logError("CommonWebView", e.toString(), e);
      }
    }
    int requestCode = 0;
    try {
      // The request code defaults to 0, falls back to 0 when it is not numeric, and is used only
      // when for_result is set.
      if (getParam("request_ode") != null) {
        String requestCodeString = getParam("request_ode");
        requestCode = Integer.parseInt(requestCodeString);
      }
    } catch (Throwable throwable) {
      LogUtils.eTag("OpenWebViewScript", throwable);
      requestCode = 0;
    }
    String title = getParam("title");
    int webViewType = 1;
    if (!TextUtils.isEmpty(webViewTypeString)) {
      try {
        try {
          webViewType = Integer.parseInt(webViewTypeString);
          // Any number other than 1 or 2 falls back to 1; for example, type=3 opens the page in
          // the app.
          if (!(webViewType == 1 || webViewType == 2)) {
            webViewType = 1;
          }
        } catch (NumberFormatException e) {
          LogUtils.dTag("OpenWebViewScript", "errorMsg webView type");
          webViewType = 1;
        }
      } catch (Throwable throwable) {
        throw throwable;
      }
    }

    if (needsLogin == 1 && !LoginHelper.isLoggedIn()) {
      AccountSdk.login(activity, null);
      return true;
    }

    if (webViewType != 1) {
      if (webViewType != 2) {
        return false;
      } else if (TextUtils.isEmpty(url)) {
        return false;
      } else {
        Uri openUri = Uri.parse(url);
        Intent viewIntent = new Intent("android.intent.action.VIEW", openUri);
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves the url alone to decide which app receives
        // the intent.
        viewIntent.setComponent(null);
        viewIntent.setSelector(null);
        activity.startActivity(viewIntent);
        return true;
      }
    } else {
      if (url == null || !StringsKt.startsWith(url, "http", false)) {
        return false;
      }
      Intent intent = new Intent(activity, WebViewH5Activity.class);
      intent.putExtra("extra_online_html_file", url);
      // hideHeader=true hides both the title bar and the top menu.
      boolean showTitle = hideHeader ^ true;
      intent.putExtra("extra_is_need_show_title", showTitle);
      intent.putExtra("tag_key_should_show_top_menu", showTitle);
      intent.putExtra("extra_is_need_show_share_icon", showShareButton);
      intent.putExtra("extra_is_need_show_back_icon", showBackButton);
      intent.putExtra("extra_need_cache", true ^ nocache);
      intent.putExtra("extra_key_title_text", title);
      intent.putExtra("extra_key_center_title", true);
      intent.putExtra("extra_back_exit_all", backExitAll);
      intent.putExtra("extra_for_result", forResult);
      intent.putExtra("extra_request_code", requestCode);
      if (clearTop) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }

      if (newTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }

      // With for_result set, the result comes back to this activity under requestCode.
      if (forResult) {
        activity.startActivityForResult(intent, requestCode);
      } else {
        activity.startActivity(intent);
      }
      return true;
    }
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  public H5Script(Activity activity, CommonWebView webView, Uri uri) {
    super(activity, webView, uri);
  }
}
