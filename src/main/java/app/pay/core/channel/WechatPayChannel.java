/*
 * One-off WeChat purchase channel. Parameters come from a pay-params request for "weixin", and pay
 * copies them into a PayReq and sends it through a freshly created IWXAPI. The payment outcome is
 * not handled in this class; sendReq only dispatches the request.
 */
package app.pay.core.channel;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.renvozo.pay.internal.network.request.PayParamsRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;
import mtpay.util.WxApiHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WechatPayChannel extends BaseWechatChannel {

    public WechatPayChannel(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "PayParamsRequest";
    }

    @Override
    public void requestParams(final ResponseCallback callback) {
        new PayParamsRequest(orderId, "weixin").postPayParams(activityRef.get(), callback);
    }

    @Override
    public void pay(WxpayParamsInfo info) {
        final PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.packageValue = info.getPackageX();
        req.sign = info.getSign();
        final Activity activity = activityRef.get();
        // A new IWXAPI replaces the one made in start. registerApp uses the app id saved in
        // onSuccess, which comes from the same info whose getAppid filled req.appId.
        final IWXAPI api = WxApiHolder.createWxApi(activity);
        wxApi = api;

        api.registerApp(WxApiHolder.appId);
        api.sendReq(req);
    }

    @Override
    public void prepare() {
        if (PayLog.enabled) {
            PayLog.debug( "---------------step4 调用微信一次性购买支付接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }
}
