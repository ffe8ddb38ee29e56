// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (com.alipay.sdk:alipaysdk-android):
// the real payV2 opens the Alipay wallet or its H5 cashier and blocks until a person has paid,
// which cannot happen here. This one answers at once that the order was not paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** One Alipay payment of a signed order string. */
public class PayTask {

    /** Result status of the next payV2 call; "6001" (not paid) unless a test sets another. */
    public static volatile String nextResultStatus = "6001";
    /** The order strings payV2 received, for tests. */
    public static final java.util.List<String> orders = new java.util.concurrent.CopyOnWriteArrayList<>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers resultStatus/result/memo as the SDK does; the order stays unpaid by default. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        String status = nextResultStatus;
        nextResultStatus = "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "paid" : "stand-in: not paid");
        return result;
    }
}
