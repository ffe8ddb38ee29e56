/*
 * Runs the subscription-signing step of a WeChat payment channel for one order, using the orderId,
 * activityRef and wxApi state inherited from BaseWechatChannel. requestParams fetches signing
 * parameters from the server, and pay then hands the returned pre-entrust id to the WeChat client
 * through an open-business-webview request. prepare only logs and reports analytics.
 */
package app.pay.core.channel;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;
import mtpay.util.WxApiHolder;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WechatSubscribeTask extends BaseWechatChannel {
    
    public WechatSubscribeTask(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "SubscribeParamsRequest";
    }

    @Override
    public void requestParams(ResponseCallback callback) {
        // The channel value "weixin" is sent with the order id, and the response reaches the
        // caller's callback, whose parameters are what pay consumes.
        new PaySubscribeParamsRequest(orderId, "weixin").postPaySubscribeParams(activityRef.get(), callback);
    }

    @Override
    public void pay(WxpayParamsInfo extra) {
        WxpayParamsInfo wxpayParams = (WxpayParamsInfo) extra;
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = 12;
        HashMap<String, String> map = new HashMap<>();
        map.put("pre_entrustweb_id",wxpayParams.getPre_entrustweb_id());
        req.queryInfo = map;
        // A new API object is created on each pay call and is registered with the app id before
        // the request is sent.
        wxApi = WxApiHolder.createWxApi(activityRef.get());
        wxApi.registerApp(WxApiHolder.appId);
        wxApi.sendReq(req);
    }

    @Override
    public void prepare() {
        if (PayLog.enabled) {
            PayLog.debug("---------------step4 调用微信订阅只签约接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }

}
