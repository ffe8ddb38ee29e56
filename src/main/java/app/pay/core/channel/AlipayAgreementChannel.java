/*
 * Runs an Alipay agreement-signing (Deduct) flow for an order. Through BasePayChannel, start
 * fetches signing parameters with a subscribe-params request for "alipay". The returned content is
 * handed to pay on a background executor, which opens an OpenAuthTask. The SDK reports back
 * through the static callback, which turns the result code and the sign-response JSON in the
 * bundle into one PayResultEvent and posts it. The SDK counts as available when the OpenAuthTask
 * class can be loaded.
 */
package app.pay.core.channel;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import com.alipay.sdk.app.OpenAuthTask;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.network.request.PaySubscribeParamsRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.outline.StringFormatter;
import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AlipayAgreementChannel extends BasePayChannel {

    /**
     * Static, so one instance is shared by every agreement channel. It holds no channel state and
     * builds its message only from what the SDK passes in.
     */
    public static OpenAuthTask.Callback callback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int resultCode, String memo, android.os.Bundle bundle) {
            // The log text collects the result code, the memo and every bundle entry, and it is
            // appended to the message of whichever event is posted.
            final StringBuilder log = new StringBuilder();
            log.append(" resultCode: ").append(resultCode)
                    .append(" memo: ").append(memo);
            if (bundle != null && bundle.keySet() != null) {
                for (String key : bundle.keySet()) {
                    StringFormatter.appendAll(log, " key: ", key, " value: ");
                    log.append(bundle.get(key));
                }
            }
            final String msg = log.toString();
            final String signResponseKey = "alipay_user_agreement_page_sign_response";

            final PayResultEvent event;
            switch (resultCode) {
                // A 9000 code alone is not taken as success: the sign-response JSON must also
                // carry code 10000, msg Success and status NORMAL. For example, code 10000 and msg
                // Success with any other status falls through to the cancel-or-fail branch.
                case 9000:
                    String signResponse = bundle != null ? bundle.getString(signResponseKey) : null;
                    boolean success = false;
                    if (!TextUtils.isEmpty(signResponse)) {
                        try {
                            JSONObject obj = new JSONObject(signResponse);
                            if (TextUtils.equals(obj.getString("code"), "10000") &&
                                    TextUtils.equals(obj.getString("msg"), "Success") &&
                                    TextUtils.equals(obj.getString("status"), "NORMAL")) {
                                success = true;
                            }
                        } catch (JSONException e) {
                            // A malformed response lands here, and so does one missing any of the
                            // three keys, because getString throws when a key is absent; success
                            // stays false either way.
                            PayLog.warn(Log.getStackTraceString(e));
                        }
                    }

                    if (success) {
                        event = new PayResultEvent(20, StringFormatter.concat("alisubscribe success: ", msg));
                    } else {
                        // The response is parsed again to tell a user cancel (code 60001 with msg
                        // "user cancel", posted as 22) from any other failure (posted as 21).
                        boolean cancel = false;
                        if (!TextUtils.isEmpty(signResponse)) {
                            try {
                                JSONObject obj = new JSONObject(signResponse);
                                if (TextUtils.equals(obj.getString("code"), "60001") &&
                                        TextUtils.equals(obj.getString("msg"), "user cancel")) {
                                    cancel = true;
                                }
                            } catch (JSONException e) {
                                PayLog.warn( Log.getStackTraceString(e));
                            }
                        }
                        if (cancel) {
                            event = new PayResultEvent(22, StringFormatter.concat("alisubscribe cancel: ", msg));
                        } else {
                            event = new PayResultEvent(21, StringFormatter.concat("alisubscribe fail: ", msg));
                        }
                    }

                    break;
                // Codes 5000 and 4000 both post 21, with the extra arguments 103 and 104 keeping
                // the two cases apart. 4001 posts 50, and any other code posts 21 with no extra
                // argument.
                case 5000:
                    //重复请求
                    event = new PayResultEvent(21, StringFormatter.concat("alisubscribe duplex: ", msg), 103);
                    break;
                case 4000:
                    //一般错误
                    event = new PayResultEvent(21, StringFormatter.concat("alisubscribe sys_err: ", msg), 104);
                    break;

                case 4001:
                    //没有安装支付宝
                    event = new PayResultEvent(50, StringFormatter.concat("alisubscribe not_installed: ", msg));


                    break;

                default: {
                    event = new PayResultEvent(21, StringFormatter.concat("alisubscribe default: ", msg));
                }
            }
            // Exactly one event is posted per callback, since every switch branch assigns event.
            CommonUtils.postPayEvent(event);

            if (PayLog.enabled) {
                PayLog.debug( "---------------step5 支付结束---------------");
            }
        }
    };

    public AlipayAgreementChannel(Activity activity, String orderId) {
        super(activity, orderId);
    }

    @Override
    public String getRequestName() {
        return "SubscribeParamsRequest";
    }


    @Override
    public void requestParams(final ResponseCallback callback) {
        // Sends the same subscribe-params request for "alipay" as AlipaySubscribeChannel. The
        // differing getRequestName only labels the state and error events built in BasePayChannel.
        new PaySubscribeParamsRequest(orderId, "alipay")
                .postPaySubscribeParams(activityRef.get(), callback);
    }

    @Override
    public boolean isSdkAvailable() {
        // Catching Throwable also covers class-loading errors, so a missing SDK yields false
        // rather than an exception.
        try {
            Class.forName("com.alipay.sdk.app.OpenAuthTask");
            return true;
        } catch (Throwable e) {
            PayLog.warn( Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public void pay(String content) {
        // Reached through PayRunnable on PayExecutors. The server content goes in as sign_params,
        // and the result arrives later in callback rather than as a return value.
        OpenAuthTask task = new OpenAuthTask(activityRef.get());
        java.util.Map<String, String> params = StringFormatter.singletonParams("sign_params", content);
        task.execute("mtpay_alipaysdk", OpenAuthTask.BizType.Deduct, params, callback, true);
    }

    @Override
    public void prepare() {
        // PayRunnable calls this just before pay. It only logs a step marker and reports the
        // third-party start to analytics.
        if (PayLog.enabled) {
            PayLog.debug( "---------------step4 调用支付宝订阅只签约接口---------------");
        }
        PayAnalytics.reportThirdPayStart();
    }

}
