/*
 * Passes a notification request from the page back into the page. dispatch parses the uri into a
 * JSON string. A non-empty string is acknowledged with postResultData(1, null) and then handed to
 * the page's "webNotification" function.
 */
package app.community.core.web.parser;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.web.handler.im.MtJsParser;
import app.webview2.JsBridgeParamParser;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.webview.core.CommonWebView;

public final class WebNotificationParser extends MtJsParser {

  public WebNotificationParser(Uri uri, CommonWebView webView, JsBridgeParamParser parser, Fragment fragment) {
    super(uri, webView, parser, fragment);
  }

  @Override
  public boolean execute() {
    if (bridge != null) {
      bridge.dispatch(uri, new JsBridgeParamParser.JsonStringHandler() {
        @Override
        public void onJsonParsed(String json) {
          try {
            // Null or empty JSON produces neither the acknowledgement nor the JS call. An
            // exception from either call is logged and not rethrown.
            if (json != null && !json.isEmpty()) {
              postResultData(1, null);
              WebNotificationParser.this.callJsFunction("webNotification", json);
            }
          } catch (Exception e) {
            LogUtils.e(e);
          }
        }
      });
    }
    return true;
  }
}
