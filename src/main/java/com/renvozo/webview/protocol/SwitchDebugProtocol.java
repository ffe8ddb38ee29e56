/*
 * Turns debug mode on or off from a page request. The enableDebug flag is applied to the web
 * view's script handler, to WebView content debugging and to CommonWebView's static log switch.
 * The resulting log switch is then echoed back to the page.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 切换调试模式
 */
public final class SwitchDebugProtocol extends ScriptBase {
  /**
   * 调试参数
   */
  public static final class SwitchDebugData implements UnProguard {
    /**
     * whether debugging is enabled
     */
    @SerializedName("enableDebug")
    private boolean enableDebug;

    /**
     * getEnableDebug
     *
     * @return enableDebug
     */
    public final boolean getEnableDebug() {
      return enableDebug;
    }

    /**
     * Sets the value of enableDebug.
     *
     * @param enableDebug data
     */
    public final void setEnableDebug(boolean enableDebug) {
      this.enableDebug = enableDebug;
    }
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isValid() {
    getParamsAsync(true, new ModelCallback(SwitchDebugData.class) {
      @Override
      public void handleModel(UnProguard _model) {
        SwitchDebugData model = (SwitchDebugData) _model;
        Intrinsics.checkNotNullParameter(model, "model");
        CommonWebView commonWebView = getWebView();
        // Without a web view nothing is changed and no reply is posted.
        if (commonWebView != null) {
          WebViewHandler webViewHandler = commonWebView.getMTCommandScriptListener();
          if (webViewHandler != null) {
            webViewHandler.setDebug(model.getEnableDebug());
          }
          // WebView.setWebContentsDebuggingEnabled is static, so it applies to every WebView in
          // the app process, not only this one.
          WebView.setWebContentsDebuggingEnabled(model.getEnableDebug());
          CommonWebView.setWriteLog(model.getEnableDebug());
          HashMap<String, Boolean> result = new HashMap<>();
          // The reply reads the static writeLog field after setWriteLog, so it reports the switch
          // as it stands rather than just echoing the request.
          result.put("enableDebug", CommonWebView.writeLog);
          postMessage(new WebViewResult(getHandler(), new ProtocolMeta(0, null, model, null, null, 27), result));
        }
      }
    });
    return true;
  }

  public SwitchDebugProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
    super(activity, commonWebView, protocolUri);
  }
}
