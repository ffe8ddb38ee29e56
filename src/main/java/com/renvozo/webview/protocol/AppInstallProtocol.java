/*
 * Answers a page's question of whether a given app package is installed. In basic mode it replies
 * at once with code 401001 and does not read parameters. Otherwise it reads the package parameter
 * and checks it against WebViewProtocolDefaults.defaultProtocol. It then looks the package up
 * through the web view context's PackageManager and posts a WebViewResult under the request's
 * handler, with a status flag in its data.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;

import kotlin.Pair;

/**
 * 检测App是否安装
 */
public final class AppInstallProtocol extends ScriptBase {
  public AppInstallProtocol(
      final Activity activity, final CommonWebView commonWebView, final Uri uri) {
    super(activity, commonWebView, uri);
  }

  public static final class Model implements UnProguard {

    public final String getPackageName() {
      return packageName;
    }

    public final void setPackageName(final String packageName) {
      this.packageName = packageName;
    }

    /**
     * Gson maps the JSON key package to this field, since package is a reserved word in Java.
     */
    @SerializedName("package")
    private String packageName;
  }

  @Override
  public boolean isValid() {
    if (CommonWebView.basicMode) {
      String handlerCode = getHandler();
      postMessage(
          new WebViewResult(
              handlerCode,
              new ProtocolMeta(
                  401001,
                  "Disagree Privacy Policy",
                  null,
                  null,
                  null,
                  28),
              null,
              4));
      return true;
    }

    getParamsAsync(true, new ModelCallback<Model>(Model.class) {
      @Override
      public void handleModel(final Model model) {
        final WebView webView = getWebView();
        final PackageManager packageManager =
            webView == null || webView.getContext() == null
                ? null
                : webView.getContext().getPackageManager();
        // Without a web view, context or PackageManager, no result is posted, so the page gets no
        // reply.
        if (packageManager == null) {
          return;
        }

        final String packageName = model.getPackageName();
        final ProtocolMeta meta;
        final HashMap<String, Object> data;
        // A missing or empty name is answered with code 0 and status false, not with an error
        // code.
        if (packageName == null || packageName.length() == 0) {
          meta = new ProtocolMeta(0, "包名为空", model, null, null, 24);
          data = kotlin.collections.MapsKt.hashMapOf(new Pair<>("status", Boolean.FALSE));
        } else if (!WebViewProtocolDefaults.defaultProtocol.isPackageSupported(packageName)) {
          meta = new ProtocolMeta(405, "不允许使用协议（如隐私风险的限制）", model, null, null, 24);
          data = new HashMap<>();
        } else {
          PackageInfo packageInfo;
          // getPackageInfo throws when the package is absent, so any exception here is treated as
          // not installed.
          try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
          } catch (final Exception ignored) {
            packageInfo = null;
          }
          final boolean isPkgExist = packageInfo != null;
          if (!isPkgExist) {
            meta = new ProtocolMeta(0, "应用未安装", model, null, null, 24);
            data = kotlin.collections.MapsKt.hashMapOf(new Pair<>("status", Boolean.FALSE));
          } else {
            meta = new ProtocolMeta(0, "应用已安装", model, null, null, 24);
            data = kotlin.collections.MapsKt.hashMapOf(new Pair<>("status", Boolean.TRUE));
          }
        }
        // Every branch above sets meta and data, so exactly one result is posted once a
        // PackageManager is available.
        String handlerCode = getHandler();
        AppInstallProtocol.this.postMessage(new WebViewResult(handlerCode, meta, data));
      }
    });
    return true;
  }

  @Override
  public boolean isSupported() {
    return false;
  }
}
