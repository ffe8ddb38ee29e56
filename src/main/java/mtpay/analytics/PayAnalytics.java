package mtpay.analytics;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.pay.IAPConstans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pay-step analytics: each event carries the pay mode, platform, environment and order info of
 * the current payment. Events are logged and kept in {@link #events} (most recent last, bounded)
 * for whoever reads them.
 */
public final class PayAnalytics {

    private static final String TAG = "PayAnalytics";
    private static final int MAX_EVENTS = 200;

    /** Wallet environment code set by the wallet setup. */
    public static volatile int payEnv;
    /** URL-decoded order parameters of the current payment. */
    public static volatile String orderInfo;
    /** Third-party pay content of the current payment (Alipay order string or WeChat params). */
    public static volatile String payContent;
    public static volatile IAPConstans.PayMode payMode;
    public static volatile IAPConstans.PayPlatform payPlatform;

    public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

    private PayAnalytics() {
    }

    public static void setPayMode(IAPConstans.PayMode mode) {
        payMode = mode;
    }

    public static void setPayPlatform(IAPConstans.PayPlatform platform) {
        payPlatform = platform;
    }

    /** Decodes one level of URL encoding; null stays null. */
    public static String decodeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.decode(url);
        } catch (Exception e) {
            return url;
        }
    }

    /** Keeps the third-party pay content of the current payment, decoded for Alipay. */
    public static void decodeAndStore(String content, boolean alipay) {
        payContent = alipay ? decodeUrl(content) : content;
    }

    public static void sendEvent(String eventId, HashMap<String, String> params) {
        HashMap<String, String> event = params == null ? new HashMap<>() : new HashMap<>(params);
        event.put("event_id", eventId);
        event.put("pay_env", String.valueOf(payEnv));
        if (payMode != null) {
            event.put("pay_mode", payMode.name());
        }
        if (payPlatform != null) {
            event.put("pay_platform", payPlatform.name());
        }
        if (!TextUtils.isEmpty(orderInfo)) {
            event.put("order_info", orderInfo);
        }
        synchronized (events) {
            events.add(event);
            while (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        Log.d(TAG, event.toString());
    }

    public static void reportThirdPayStart() {
        sendEvent("mtpay_third_pay_start", new HashMap<>(8));
    }

    public static void reportOrderRequestEnd(long cost, boolean success, int code, String message, int httpCode) {
        sendEvent("mtpay_order_request_end", resultParams(cost, success, code, message, httpCode));
    }

    public static void reportCashierInfoRequestEnd(long cost, boolean success, int code, String message, int httpCode) {
        sendEvent("mtpay_cashier_info_request_end", resultParams(cost, success, code, message, httpCode));
    }

    private static HashMap<String, String> resultParams(long cost, boolean success, int code, String message, int httpCode) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("cost", String.valueOf(cost));
        params.put("success", success ? "1" : "0");
        params.put("code", String.valueOf(code));
        params.put("http_code", String.valueOf(httpCode));
        if (message != null) {
            params.put("message", message);
        }
        return params;
    }
}
