/*
 * Handles a web page bridge request that sends a pay-for-edit card into the IM screens. execute
 * reads the request parameters in one of two ways: if the bridge's uri has a "handler" query
 * parameter, it runs the bridge's parameter script in the web view; otherwise it serializes the
 * bridge's parameter map to JSON. Either way the JSON reaches PayForEditCardHandler.parseModel.
 * onModelParsed then copies each payload field into the IM UI bean and passes it to the IM
 * framework proxy that Lotus returns.
 */
package app.community.core.web.parser;

import android.net.Uri;
import android.text.TextUtils;

import app.webview2.JsBridgeParamParser;
import app.pug.config.Logger2;
import app.web.handler.im.MtJsParser;
import app.webview.bridge.ResultCallback;
import app.webview.util.JsonUtils;

import com.im.imui.lotus.IMFrameworkProxyContract;
import com.renvozo.library.lotus.process.Lotus;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;
import com.milera.community.web.jsParser.PayForEditCardPayload;

import java.util.HashMap;

public final class FormCardTracker extends MtJsParser {

  public FormCardTracker(Uri uri, JsBridgeParamParser bridge, CommonWebView webView) {
    super(uri, webView, bridge, null);
  }

  @Override
  public boolean execute() {
    Logger2.i("IMModular", "H5 --> sendPayForEditCard() : " + uri);
    if (bridge != null) {
      JsBridgeParamParser.JsonModelHandler handler = new PayForEditCardHandler(PayForEditCardPayload.class);
      // Set before the query lookup below, which is made on the bridge and not on this parser's
      // own uri.
      bridge.uri = uri;
      if (!TextUtils.isEmpty(bridge.getQueryParam("handler"))) {
        // Parameters are read from the page through a script when a handler is given
        CommonWebView bridgeWebView = bridge.webView;
        if (bridgeWebView != null) {
          String script = bridge.getJsParams();
          // The script's result string goes to parseModel, the same entry point the map branch
          // uses.
          ResultCallback callback = handler::parseModel;
          bridgeWebView.executeJavascript(script, bridgeWebView.evaluateJavascriptEnable, callback);
        }
      } else {
        HashMap<String, Object> params = bridge.getParamMap();
        // A null parameter map reaches parseModel as null, not as an empty JSON object.
        handler.parseModel(params != null ? JsonUtils.getGson().toJson(params) : null);
      }
    }
    // Reports the request as handled even when there is no bridge or no web view.
    return true;
  }

  public static final class PayForEditCardHandler extends JsBridgeParamParser.JsonModelHandler {

    public PayForEditCardHandler(Class<PayForEditCardPayload> clazz) {
      super(clazz);
    }

    @Override
    public void onModelParsed(UnProguard model) {
      PayForEditCardPayload payload = (PayForEditCardPayload) model;
      // A null payload is ignored and no card is sent.
      if (payload != null) {
        IMFrameworkProxyContract proxyContract = Lotus.getInstance().invoke(IMFrameworkProxyContract.class);
        // Arguments are positional, so their order must match the IM bean's constructor: user id,
        // title, subtitle, cover, picture description, currency, price, jump text, scheme, width,
        // height, goods id.
        com.im.imui.ui.bean.PayForEditCardPayload cardPayload = new com.im.imui.ui.bean.PayForEditCardPayload(
            payload.getUserId(), payload.getTitle(), payload.getSubTitle(), payload.getCoverPic(),
            payload.getPicDesc(), payload.getCurrency(), payload.getPrice(), payload.getJumpText(),
            payload.getScheme(), payload.getWidth(), payload.getHeight(), payload.getGoodID());
        proxyContract.jumpAndSendPayForEditCard(cardPayload);
      }
    }
  }
}
