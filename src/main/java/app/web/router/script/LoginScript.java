/*
 * Starts the account login flow and reports its outcome to the page. onLogin posts success 1 with
 * the current user serialized to JSON. onLoginFinish posts 2 with empty data. Both go through
 * MTJs.postMessage on the script's handler. isSupported returns false for this script.
 */
package app.web.router.script;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import account.events.AccountEventHandler;
import lib.member.account.AccountSdk;
import account.events.types.LoginEvent;
import account.events.types.LoginFinishEvent;
import app.script.ActivityLauncher;
import app.base2.BaseApplication;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.renvozo.webview.core.CommonWebView;

public final class LoginScript extends ActivityLauncher {

  public static final void postResult(LoginScript loginScript, int success, String data) {
    // The handler and data are joined into the JS object literal without quotes. For example,
    // handler 7 and success 1 give
    // "MTJs.postMessage({handler:7,data:{success:1,data:{...user...}}});".
    String script = "javascript:MTJs.postMessage({handler:" + loginScript.getHandler() + ",data:{success:" + success
        + ",data:" + data + "}});";
    CommonWebView commonWebView = loginScript.getWebView();
    commonWebView.loadUrl(script);
  }

  @Override
  public boolean isInterceptable() {
    return false;
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isValid() {
    Activity activity = getActivity();

    AccountEventHandler accountEventHandler = new AccountEventHandler() {
      @Override
      public void onLoginFinish(final LoginFinishEvent loginFinishEvent) {
        postResult(LoginScript.this, 2, "");
      }

      @Override
      public void onLogin(final LoginEvent loginEvent) {
        LoginScript loginScript = LoginScript.this;
        Gson gson = GsonUtils.getGson();
        Application application = BaseApplication.sApplication;
        String loginUserBean = gson.toJson(AccountSdk.getCurrentUser(application));
        postResult(loginScript, 1, loginUserBean);
      }
    };
    AccountSdk.login(activity, "detail_page");
    // The listener is added after login has been launched; both of its callbacks post to this
    // script's web view.
    AccountSdk.addAccountEventListener(accountEventHandler);
    return true;
  }

  public LoginScript(Activity activity, CommonWebView webView, Uri uri) {
    super(activity, webView, uri);
  }
}
