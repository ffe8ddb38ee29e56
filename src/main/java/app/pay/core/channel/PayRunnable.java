/*
 * Runs the SDK step of an Alipay channel on PayExecutors. It sets the shared PaymentState to 3; if
 * the activity is still alive it calls prepare, stores the content for analytics and then calls
 * pay, otherwise it posts code 22.
 */
package app.pay.core.channel;

import com.renvozo.pay.event.PayResultEvent;

import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.wechat.state.PaymentState;

/**
 * 负责异步请求支付接口
 */
public class PayRunnable implements Runnable {
    public final BasePayChannel channel;
    public final String content;

    public PayRunnable(BasePayChannel channel, String content) {
        this.channel = channel;
        this.content = content;
    }

    @Override
    public void run() {
        PaymentState.state = 3;
        if (channel.activityRef.get() == null) {
            CommonUtils.postPayEvent(new PayResultEvent(22, "activity not found"));
        } else {
            /*第三方支付渠道数据报送*/
            channel.prepare();
            PayAnalytics.decodeAndStore(content, true);
            channel.pay(content);
        }
    }
}
