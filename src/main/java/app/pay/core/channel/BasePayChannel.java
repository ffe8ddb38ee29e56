/*
 * Shared flow for the Alipay channels, whose payload is a string. start checks SDK availability
 * and the activity, then calls requestParams with this object as the ResponseCallback, so the
 * response methods below handle the outcome. onSuccess takes the Alipay content from the response
 * and submits a PayRunnable, which calls prepare and then pay on PayExecutors. startTime, set in
 * start, is what each response method measures the request duration against.
 */
package app.pay.core.channel;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.pay.R;
import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.AlipayParamsInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import mtpay.util.PayEvents;
import mtpay.util.PayExecutors;
import mtpay.util.PayLog;

/**
 * 渠道实现基类
 */
public abstract class BasePayChannel implements PayChannel<String>, ResponseCallback {

    /**
     * Held weakly, so the channel does not keep the activity reachable while a request is pending.
     * Each use re-reads it and posts code 22 when it is gone.
     */
    public final WeakReference<Activity> activityRef;  //上下文
    public String orderId;    //订单号

    /**
     * Wall-clock milliseconds set just before requestParams and subtracted in each response method
     * to report request duration.
     */
    public long startTime;      // 用以计算耗时

    public BasePayChannel(Activity activity, String orderId) {
        this.activityRef = new WeakReference<>(activity);
        this.orderId = orderId;
    }

    @Override
    public void start() {
        final PayResultEvent event;
        // A missing SDK posts 51 with no analytics event. A cleared activity posts 22, but only
        // after the start event and timestamp are recorded.
        if (!isSdkAvailable()) {
            event = new PayResultEvent(51,"");
        } else {
            PayAnalytics.sendEvent("mtpay_order_request_start", new HashMap<>(8));

            startTime = System.currentTimeMillis();//起始时间
            if (activityRef.get() == null) {
                event = new PayResultEvent(22, "activity not found");
            } else {
                // Returns early because the response methods post the outcome; only the two
                // failure paths fall through to the single post below.
                requestParams(this);
                return;
            }
        }
        CommonUtils.postPayEvent(event);
    }

    @Override
    public void onStart() {

        CommonUtils.postPayEvent(new PayStateEvent(12, getRequestName() + "_onStart开始获取支付宝参数"));
    }

    @Override
    public void onSuccess(Object params) {
        // The cast expects a PaymentParamsInfo. A null alipay section posts 10 and reports failure
        // with HTTP 200, since the request itself completed.
        PaymentParamsInfo paramsInfo = (PaymentParamsInfo) params;
        AlipayParamsInfo alipay = paramsInfo.getAlipay();
        if (alipay == null) {
            CommonUtils.postPayEvent(new PayResultEvent(10, "订单参数为空"));
            PayAnalytics.reportOrderRequestEnd(System.currentTimeMillis() - startTime, false, 10, "订单参数为空", 200);
        } else {
            PayEvents.postInnerEvent259();
            try {
                final String content = alipay.getAlipay_content();
                PayStateEvent event = new PayStateEvent(11);
                CommonUtils.postPayEvent(event);
                PayAnalytics.reportOrderRequestEnd(System.currentTimeMillis() - startTime, true, 0, null, 200);
                // State 11 and the success report go out before payment starts; the SDK call
                // itself runs on the executor, not on the thread that delivered onSuccess.
                PayRunnable payRunnable = new PayRunnable(BasePayChannel.this, content);
                PayExecutors.executor.execute(payRunnable);
            } catch (Exception e) {
                PayLog.warn( Log.getStackTraceString(e));
                CommonUtils.postPayEvent(new PayResultEvent(10));
            }
        }
    }

    @Override
    public void onApiError(ApiException exception) {
        // Both toasts come on top of the posted code-10 event: 205019 and 205044 each show their
        // own string resource.
        CommonUtils.postPayEvent(new PayResultEvent(10, getRequestName() + "_onApiError" + exception.getMessage(), exception.code));
        if (exception.code == 205019) {
            Toast.makeText(CommonUtils.appContext, CommonUtils.appContext.getString(R.string.mtpay_repeat_sub), Toast.LENGTH_LONG).show();
        }
        if (exception.code == 205044) {
            Toast.makeText(CommonUtils.appContext, CommonUtils.appContext.getString(R.string.mtpay_ios_already), Toast.LENGTH_LONG).show();
        }
        final long reqCost = System.currentTimeMillis() - startTime; //请求耗时

        PayAnalytics.reportOrderRequestEnd(reqCost, false, exception.code, exception.msg, exception.httpCode);
    }

    @Override
    public void onError(Throwable t) {
        /*报送订单请求失败*/
        CommonUtils.postPayEvent(new PayResultEvent(10, getRequestName() + "_onError" + t.getMessage()));
        final long reqCost = System.currentTimeMillis() - startTime; //请求耗时
        // Reported with code 10 and -100 in the HTTP status slot, unlike onApiError, which passes
        // the exception's own httpCode.
        PayAnalytics.reportOrderRequestEnd(reqCost, false, 10, t.getMessage(), -100);
    }

    @Override
    public void onFinish() {

    }

}
