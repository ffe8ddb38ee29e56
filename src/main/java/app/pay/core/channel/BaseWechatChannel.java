/*
 * Shared flow for the WeChat channels, whose payload is the WxpayParamsInfo object itself. start
 * runs a chain of checks (SDK class present, activity alive, WeChat installed, API level high
 * enough). It posts a distinct code and stops at the first check that fails; otherwise it records
 * startTime and requests parameters with this object as the callback. onSuccess stores the app id
 * in WxApiHolder, sets PaymentState to 3, calls prepare, stores a JSON copy of the parameters for
 * analytics, and calls pay directly. The Alipay base hands off to an executor at that point
 * instead.
 */
package app.pay.core.channel;

import android.app.Activity;
import android.util.Log;

import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.event.PayStateEvent;
import com.renvozo.pay.internal.network.ApiException;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.bean.WxpayParamsInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.pay.CommonUtils;
import mtpay.analytics.PayAnalytics;
import app.pay.network.core.ResponseCallback;
import app.pay.wechat.state.PaymentState;
import mtpay.util.PayEvents;
import mtpay.util.PayLog;
import mtpay.util.WxApiHolder;
import com.google.gson.Gson;

/**
 * 渠道实现基类
 */
public abstract class BaseWechatChannel implements PayChannel<WxpayParamsInfo>, ResponseCallback {

    public final WeakReference<Activity> activityRef;  //上下文
    public String orderId;    //订单号
    /**
     * Assigned in start and again in WechatPayChannel.pay, each time from a fresh createWxApi
     * call.
     */
    public IWXAPI wxApi;      //微信接口
    public long startTime;      // 用以计算耗时

    public BaseWechatChannel(Activity activity, String orderId) {
        this.activityRef = new WeakReference<>(activity);
        this.orderId = orderId;
    }

    @Override
    public void start() {
        /*首先检查SDK是否可用*/
        boolean isSdkAvaible = isSdkAvailable();
        if (!isSdkAvaible) {
            // Failure codes in check order: 42 no SDK, 22 no activity, 40 not installed, 41 API
            // level too low.
            CommonUtils.postPayEvent(new PayResultEvent(42, ""));
            return;
        }
        /*创建IWXAPI以判断是否安装微信*/
        Activity activity = activityRef.get();
        if (activity == null) {
            CommonUtils.postPayEvent(new PayResultEvent(22, "activity not found"));
            return;
        }
        IWXAPI api = WxApiHolder.createWxApi(activity);
        wxApi = api;
        boolean isInstalled = api.isWXAppInstalled();
        if (!isInstalled) {
            CommonUtils.postPayEvent(new PayResultEvent(40));
            return;
        }
        //缓存微信支持的API版本，低于要求时不能支付
        if (WxApiHolder.supportApi == 0) {
            WxApiHolder.supportApi = api.getWXAppSupportAPI();
        }
        // The level must be at least 570425345; for example, a cached 570425344 posts 41.
        boolean isSupported = WxApiHolder.supportApi >= 570425345;
        if (!isSupported) {
            CommonUtils.postPayEvent(new PayResultEvent(41));
            return;
        }

        PayAnalytics.sendEvent("mtpay_order_request_start", new HashMap<>(8));

        startTime = System.currentTimeMillis();    //起始时间
        /*生成订单*/
        requestParams(BaseWechatChannel.this);
    }

    @Override
    public void onSuccess(Object params) {
        PaymentParamsInfo paramsInfo = (PaymentParamsInfo) params;
        WxpayParamsInfo weixin = paramsInfo.getWeixin();
        // Unlike the Alipay base, the posted code-10 event here carries no message, though
        // analytics still gets the text.
        if (weixin == null) {
            CommonUtils.postPayEvent(new PayResultEvent(10));
            PayAnalytics.reportOrderRequestEnd(System.currentTimeMillis() - startTime, false, 10, "订单参数为空", 200);
            return;
        }
        PayEvents.postInnerEvent259();
        PayStateEvent event = new PayStateEvent(11);
        CommonUtils.postPayEvent(event);
        PayAnalytics.reportOrderRequestEnd(System.currentTimeMillis() - startTime, true, 0, null, 200);
        //最后调用微信接口
        WxApiHolder.appId = weixin.getAppid();
        PaymentState.state = 3;

        final Activity activity = activityRef.get();
        if (activity == null) {
            CommonUtils.postPayEvent(new PayResultEvent(22, "activity not found"));
            return;
        }
        /*第三方支付渠道数据报送*/
        prepare();

        String payContentJson;
        try {
            // Gson serializes the parameters for analytics. Any exception leaves an empty string,
            // and the analytics call below still runs.
            if (((Object) weixin) instanceof String) {
                payContentJson = (String) (Object) weixin;
            } else {
                payContentJson = new Gson().toJson(weixin);
            }
        } catch (Exception e) {
            PayLog.warn( e.toString());
            payContentJson = "";
        }
        /*微信支付数据报送*/
        PayAnalytics.decodeAndStore(payContentJson, false);

        // Runs on whatever thread delivered onSuccess, with no executor hop.
        pay(weixin);
    }

    @Override
    public void onError(Throwable t) {
        /*报送订单请求失败*/
        CommonUtils.postPayEvent(new PayResultEvent(10, getRequestName() + "_onError" + t.getMessage()));
        final long reqCost = System.currentTimeMillis() - startTime; //请求耗时
        PayAnalytics.reportOrderRequestEnd(reqCost, false, 10, t.getMessage(), -100);
    }

    @Override
    public void onStart() {

        CommonUtils.postPayEvent(new PayStateEvent(12, getRequestName() + "_onStart开始获取微信支付参数"));
    }

    @Override
    public void onApiError(ApiException exception) {
        CommonUtils.postPayEvent(new PayResultEvent(10, getRequestName() + "_onApiError" + exception.getMessage(), exception.code));
        final long reqCost = System.currentTimeMillis() - startTime; //请求耗时

        PayAnalytics.reportOrderRequestEnd(reqCost, false, exception.code, exception.msg, exception.httpCode);

    }

    @Override
    public void onFinish() {

    }

    /**
     * 是否sdk可用
     */
    @Override
    public boolean isSdkAvailable() {
        try {
            // Checks only that the IWXAPI class loads; whether WeChat is installed is checked
            // separately in start.
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            return true;
        } catch (Throwable e) {
            PayLog.warn( Log.getStackTraceString(e));
        }
        return false;
    }


}
