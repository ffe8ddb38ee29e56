/*
 * Handles a one-off Alipay purchase. BasePayChannel fetches payment parameters through a
 * pay-params request for "alipay" and then calls pay on a background executor. pay waits in
 * PayTask.payV2 until the SDK returns, wraps the result map in AlipayResult, and maps its
 * resultStatus to a posted PayResultEvent. getChannelName prefixes every message; the subscribe
 * variant overrides it and reuses this pay and result handling.
 */
package app.pay.core.channel;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.alipay.sdk.app.PayTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.request.PayParamsRequest;

import java.util.Map;

import app.outline.StringFormatter;
import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AlipayChannel extends BasePayChannel {

    /**
     * Not part of PayChannel; used only to prefix the result messages built in pay.
     */
    public String getChannelName() {
        return "alipay";
    }

    public AlipayChannel(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "PayParamsRequest";
    }

    @Override
    public void requestParams(final ResponseCallback callback) {
        new PayParamsRequest(orderId, "alipay").postPayParams(activityRef.get(), callback);
    }

    @Override
    public boolean isSdkAvailable() {
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            return true;
        } catch (Throwable e) {
            PayLog.warn( Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public void pay(final String content) {
        PayTask task = new PayTask(activityRef.get());
        // payV2 returns the result map synchronously, so the status is handled right here instead
        // of in a later callback.
        Map<String, String> result = task.payV2(content, true);
        AlipayResult alipayResult = new AlipayResult(result);
        String status = alipayResult.resultStatus;
        final PayResultEvent event;
        // Status mapping: 9000 posts 20, 8000 posts 24, 6001 posts 22, 4000 posts 21 with the
        // extra argument 23, and 6002 or any other status posts 21.
        switch (status) {
            case "9000": {
                // 订单支付成功
                event = new PayResultEvent(20, getChannelName() + " success: " + alipayResult.toString());
                break;
            }
            case "8000": {
                // 正在处理中，支付结果未知
                event = new PayResultEvent(24, getChannelName() + " handling: " + alipayResult.toString());
                break;
            }
            case "4000": {
                event = new PayResultEvent(21, getChannelName() + " connect error: " + alipayResult.toString(), 23);
                break;
            }
            case "6001": {
                // 用户中途取消
                event = new PayResultEvent(22, getChannelName() + " pay cancel: " + alipayResult.toString());
                break;
            }
            case "6002": {
                event = new PayResultEvent(21, getChannelName() + " pay fail: " + alipayResult.toString());
                break;
            }
            default: {
                event = new PayResultEvent(21, getChannelName() + " default error: " + alipayResult.toString());
            }
        }
        CommonUtils.postPayEvent(event);
        if (PayLog.enabled) {
            PayLog.debug( "---------------step5 支付结束---------------");
        }
    }

    @Override
    public void prepare() {
        if (PayLog.enabled) {
            PayLog.debug( "---------------step4 调用支付宝一次性购买支付接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }

    public static class AlipayResult {
        public String resultStatus;
        public String result;
        public String memo;

        /**
         * Copies only the three known keys and ignores all others. A null map leaves all three
         * fields null.
         */
        public AlipayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                String value = rawResult.get(key);
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = value;

                } else if (TextUtils.equals(key, "result")) {
                    result = value;
                } else if (TextUtils.equals(key, "memo")) {
                    memo = value;
                }
            }
        }

        @Override
        public String toString() {
            // Produces resultStatus={…};memo={…};result={…}. Status and memo are appended
            // directly, while result and the closing brace go through buildResult.
            return StringFormatter.buildResult(StringFormatter.builderWith("resultStatus={")
                    .append(resultStatus)
                    .append("};memo={")
                    .append(memo)
                    .append("};result={"), result, "}");
        }
    }
}
