/*
 * Stores the chosen payment method as text under one key in the "inkstone_setting" area and reads
 * it back as one of the two PAY_WAY constants. It also offers a name lookup for display.
 */
package com.milera.community.util;

import androidx.annotation.Nullable;

import com.milera.inkstone.manager.StorageManager;

public class PayWaySettingsUtil {

    public static final int PAY_WAY_WX = 0;

    public static final int PAY_WAY_ALI = 1;

    private static final String KEY_PAY_WAY = "zcool_community_pay_way_2018";

    private PayWaySettingsUtil() {
    }

    public static int getPayWay() {
        int payWay = PAY_WAY_WX;
        String payWayStr = StorageManager.getInstance().get(
                "inkstone_setting",
                KEY_PAY_WAY
        );
        // A missing or non-numeric stored value leaves the default PAY_WAY_WX. Any other number,
        // such as 7, is also turned into PAY_WAY_WX by checkPayWay.
        if (payWayStr != null) {
            try {
                payWay = Integer.valueOf(payWayStr);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return checkPayWay(payWay);
    }

    /**
     * Writes the value without checking it; getPayWay normalizes it on the way back.
     */
    public static void setPayWay(int payWay) {
        StorageManager.getInstance().set(
                "inkstone_setting",
                KEY_PAY_WAY,
                String.valueOf(payWay)
        );
    }

    private static int checkPayWay(int payWay) {
        switch (payWay) {
            case PAY_WAY_ALI:
                return PAY_WAY_ALI;
            case PAY_WAY_WX:
            default:
                return PAY_WAY_WX;
        }
    }

    @Nullable
    public static String getPayWayName(int target) {
        switch (target) {
            case PAY_WAY_WX:
                return "微信支付";
            case PAY_WAY_ALI:
                return "支付宝支付";
            default:
                return null;
        }
    }

}
