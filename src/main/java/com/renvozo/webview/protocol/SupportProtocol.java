/*
 * Answers a page's question of whether a given protocol and pathname would be handled. The two
 * request fields become the scheme and authority of a Uri. That Uri is tested against three
 * sources in order: a command from CommandFactory, the global ScriptInterceptors, and the web view
 * listener's shouldOverrideUrlLoading2. The first source that accepts it settles the answer as
 * true, and the result is posted back as a supported flag.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.CommandFactory;
import app.webview.base.ScriptBase;
import app.webview.base.ScriptInterceptor;
import app.webview.command.CommonWebViewListener;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * check if a protocol supported
 */
public final class SupportProtocol extends ScriptBase {

  /**
   * params item.
   */
  public static final class RequestParams implements UnProguard {
    /**
     * scheme.
     */
    @SerializedName("protocol")
    private String protocol = "";

    /**
     * action.
     */
    @SerializedName("pathname")
    private String pathname = "";

    /**
     * getPathname
     *
     * @return pathname
     */
    public final String getPathname() {
      return pathname;
    }

    /**
     * getProtocol
     *
     * @return protocol
     */
    public final String getProtocol() {
      return protocol;
    }

    /**
     * Sets the value of protocol.
     *
     * @param protocol data
     */
    public final void setProtocol(String protocol) {
      Intrinsics.checkNotNullParameter(protocol, "<set-?>");
      this.protocol = protocol;
    }

    /**
     * Sets the value of pathname.
     *
     * @param pathname data
     */
    public final void setPathname(String pathname) {
      Intrinsics.checkNotNullParameter(pathname, "<set-?>");
      this.pathname = pathname;
    }
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isValid() {
    // Returns true right away; the check itself runs inside the asynchronous model callback.
    getParamsAsync(true, new ModelCallback(RequestParams.class) {
      @Override
      public void handleModel(UnProguard _model) {
        RequestParams model = (RequestParams) _model;
        Intrinsics.checkNotNullParameter(model, "model");
        CommonWebView commonWebView = getWebView();
        // No reply is posted when the web view or the activity is missing.
        if (commonWebView != null) {
          Activity activity = getActivity();
          if (activity != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(model.getProtocol());
            builder.authority(model.getPathname());
            Uri uri = builder.build();
            boolean supported = false;
            //检测web view的跳转
            if (CommandFactory.createCommand(activity, commonWebView, uri) != null) {
              supported = true;
            } else {
              //检测全局是否拦截了保留地址
              for (ScriptInterceptor interceptor : ScriptInterceptor.getInterceptors()) {
                // The loop stops at the first interceptor that accepts the Uri, so later
                // interceptors are not asked.
                if (interceptor.interceptUri(commonWebView, uri)) {
                  supported = true;
                  break;
                }
              }
              if (!supported) {
                // 检测调用方是否拦截了保留地址
                CommonWebViewListener listener = commonWebView.getCommonWebViewListener();
                // A web view without a listener counts as unsupported.
                supported = listener != null && listener.shouldOverrideUrlLoading2(commonWebView, uri);
              }
            }
            // The status code is 0 whether or not the Uri is supported; the answer travels only in
            // the supported entry of the data map.
            postMessage(
                new WebViewResult(getHandler(), new ProtocolMeta(0, "", model, null, null, 24),
                    MapsKt.mapOf(new Pair<>("supported", Boolean.valueOf(supported)))));
          }
        }
      }
    });
    return true;
  }

  public SupportProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
    super(activity, commonWebView, protocolUri);
  }
}
