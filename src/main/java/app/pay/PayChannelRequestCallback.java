/*
 * Handles the reply to a pay-channel request. On success it checks that the returned channel list
 * contains the channel name for the chosen platform. If it does, it records the request time and
 * starts payment through PaymentLauncher with the order id; a mismatch is reported as error 101.
 * API errors and other failures are reported under code 21, together with the elapsed time since
 * startTime.
 */
package app.pay;

import android.app.Activity;

import app.pay.core.PaymentLauncher;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.SimpleCallback;

import app.outline.StringFormatter;

import com.renvozo.pay.IAPConstans;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PayChannelInfo;

import java.util.List;

public class PayChannelRequestCallback extends SimpleCallback {
    public final IAPConstans.PayPlatform platform;
    /**
     * Wall-clock milliseconds; each report passes currentTimeMillis() minus this as the request
     * duration.
     */
    public final long startTime;
    public final Activity activity;
    public final String orderId;
    public final IAPConstans.PayMode payMode;

    public PayChannelRequestCallback(IAPConstans.PayPlatform payPlatform, long j, Activity activity, String str, IAPConstans.PayMode payMode) {
        super();
        this.platform = payPlatform;
        this.startTime = j;
        this.activity = activity;
        this.orderId = str;
        this.payMode = payMode;
    }

    @Override
    public void onApiError(ApiException e) {
        CommonUtils.reportPayError(21, StringFormatter.newBuilder("payImmediately_PayChannelRequest_onError_onApiError").append(e.msg).toString(), e.code, false, System.currentTimeMillis() - this.startTime, this.orderId, e.httpCode);
    }

    @Override
    public void onSuccess(Object data) {
        PayChannelInfo payChannelInfo = (PayChannelInfo) data;
        List<String> payment = payChannelInfo.getPayment();
        boolean matched = false;
        String str; 
        // 按支付平台确定所需的渠道名
        if (payment == null || payment.isEmpty()) {
            str = "";
        } else {
            str = this.platform == IAPConstans.PayPlatform.ALI ? "alipay" : this.platform == IAPConstans.PayPlatform.WECHAT ? "weixin" : "";
        }
        List<String> payment2 = payChannelInfo.getPayment();
        // For example, WECHAT with ["alipay","weixin"] matches and payment starts, while ALI with
        // ["weixin"] falls through to the 101 report.
        if (payment2 != null && !payment2.isEmpty() && payment2.contains(str)) {
            matched = true;
        }
        if (matched) {
            PayAnalytics.reportCashierInfoRequestEnd(System.currentTimeMillis() - this.startTime, true, 0, "payImmediately_PayChannelRequest_success", 200);
            PaymentLauncher.PayParams payParams = new PaymentLauncher.PayParams(this.activity);
            payParams.orderId = this.orderId;
            new PaymentLauncher(payParams, null).startPay(this.platform, this.payMode);
            return;
        }
        CommonUtils.reportPayError(21, "payImmediately_PayChannelRequest_fail_支付渠道不匹配", 101, false, System.currentTimeMillis() - this.startTime, this.orderId, 200);
    }

    @Override
    public void onError(Throwable th) {
        // Non-API failures carry code 102 and the throwable's text, but no order id or HTTP
        // status.
        CommonUtils.reportPayFailure(21, StringFormatter.appendAndBuild(th, StringFormatter.newBuilder("payImmediately_PayChannelRequest_onError")), 102, false, System.currentTimeMillis() - this.startTime);
    }

}
