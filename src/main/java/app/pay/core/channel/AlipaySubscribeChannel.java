/*
 * Sign-and-pay subscription variant of the one-off Alipay channel. It keeps the inherited pay and
 * result mapping but fetches parameters through the subscribe-params request, labels results
 * alipaysubscribe, and logs its own step marker in prepare.
 */
package app.pay.core.channel;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AlipaySubscribeChannel extends AlipayChannel {

    @Override
    public String getChannelName() {
        return "alipaysubscribe";
    }

    public AlipaySubscribeChannel(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "PaySubscribeParamsRequest";
    }

    @Override
    public void requestParams(final ResponseCallback callback) {
        // Uses the same request and platform string as the agreement channel. The difference lies
        // in pay, which here is the inherited PayTask.payV2 rather than OpenAuthTask.
        new PaySubscribeParamsRequest(orderId, "alipay")
                .postPaySubscribeParams(activityRef.get(), callback);
    }

    @Override
    public void prepare() {
        if (PayLog.enabled) {
            PayLog.debug( "---------------step4 调用支付宝订阅签约并支付接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }
}
