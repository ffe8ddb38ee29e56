/*
 * Picks and starts the payment channel for one order. The constructor copies the activity and
 * order id out of PayParams. startPay sets the shared PaymentState to 2 and checks that the
 * platform and order id are not null. It then picks one of six channel classes from the platform
 * and pay mode and calls that channel's start, which runs the rest of the flow. If the platform is
 * neither ALI nor WECHAT, no channel is built and a code 60 "fatal" result event is posted
 * instead.
 */
package app.pay.core;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import app.pay.CommonUtils;
import app.pay.core.channel.AlipayAgreementChannel;
import app.pay.core.channel.AlipayChannel;
import app.pay.core.channel.AlipaySubscribeChannel;
import app.pay.core.channel.PayChannel;
import app.pay.core.channel.WechatPayChannel;
import app.pay.core.channel.WechatSubscribeChannel;
import app.pay.core.channel.WechatSubscribeTask;
import app.pay.wechat.state.PaymentState;
import mtpay.util.PayLog;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.event.PayResultEvent;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PaymentLauncher {

    public Activity activity;        //上下文
    public String orderId;           //订单号

    /**
     * Only activity and orderId are read from params. PayParams' own constructor sets only the
     * activity, so the caller must assign orderId before this runs, or startPay's orderId check
     * fails.
     */
    public PaymentLauncher(PayParams params, PaymentCallback callback) {
        this.activity = params.activity;
        this.orderId = params.orderId;
    }

    //开始支付（根据渠道）
    public void startPay(IAPConstans.PayPlatform plat, IAPConstans.PayMode payMode) {
        // This is set before the null checks, so the shared state reads 2 even when a check
        // rejects the call.
        PaymentState.state = 2;

        CommonUtils.requireNonNull(plat, "PayPlatform must not be null!");
        CommonUtils.requireNonNull(orderId, "orderId must not be null!");

        PayChannel channel = null;
        final Activity activity = this.activity;
        final String orderId = this.orderId;
        // Within each platform, PAY_SUBSCRIBE and SUBSCRIBE get their own channels. Any other
        // mode, including null, falls back to the one-off payment channel; for example, WECHAT
        // with SUBSCRIBE builds a WechatSubscribeTask.
        if (plat == IAPConstans.PayPlatform.ALI) {
            if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                channel = new AlipaySubscribeChannel(activity, orderId);
            } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
                channel = new AlipayAgreementChannel(activity, orderId);
            } else {
                channel = new AlipayChannel(activity, orderId);
            }
        } else if (plat == IAPConstans.PayPlatform.WECHAT) {
            if (payMode == IAPConstans.PayMode.PAY_SUBSCRIBE) {
                channel = new WechatSubscribeChannel(activity, orderId);
            } else if (payMode == IAPConstans.PayMode.SUBSCRIBE) {
                channel = new WechatSubscribeTask(activity, orderId);
            } else {
                channel = new WechatPayChannel(activity, orderId);
            }
        }
        PayLog.debug( "start pay, plat: " + plat + ",payMode: " + payMode);
        if (channel == null) {
            final PayResultEvent fatalEvent = new PayResultEvent(60, "fatal");
            CommonUtils.postPayEvent(fatalEvent);
            return;
        }

        channel.start();
    }

    /**
     * 支付参数
     */
    public static class PayParams {
        public Activity activity;   //上下文
        public String orderId;      //订单号

        /**
         * Sets only the activity; orderId stays null until the caller assigns the public field.
         */
        public PayParams(Activity activity) {
            this.activity = activity;
        }
    }
}
