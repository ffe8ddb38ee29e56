/*
 * Sign-and-pay subscription variant of the WeChat purchase channel. Only the parameter request
 * changes, to the subscribe-params request for "weixin", along with the request name and the step
 * log; building and sending the PayReq is inherited unchanged.
 */
package app.pay.core.channel;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class WechatSubscribeChannel extends WechatPayChannel {

    public WechatSubscribeChannel(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "PaySubscribeParamsRequest";
    }

    @Override
    public void requestParams(final ResponseCallback callback) {
        new PaySubscribeParamsRequest(orderId, "weixin").postPaySubscribeParams(activityRef.get(), callback);
    }

    @Override
    public void prepare() {
        if (PayLog.enabled) {
            PayLog.debug( "---------------step4 调用微信订阅签约并支付接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }
}
