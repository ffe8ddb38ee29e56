/*
 * Holds one order record and copies each mapped field unchanged into a TrustedOrder.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedOrder;

@Keep
public class NetOrder {

    public int id;
    public String status;
    public String orderId;
    public String tradeNo;
    public String title;
    public String amount;
    public int uid;
    public String payWay;
    public String createTime;
    public String createTimeFull;
    public int amountSign;

    /**
     * amount stays a string and amountSign stays a separate integer, so no parsing or arithmetic
     * happens here. Both time strings are copied as received.
     */
    public TrustedOrder toTrustedOrder() {
        TrustedOrder order = new TrustedOrder();
        order.id = id;
        order.uid = uid;
        order.orderId = orderId;
        order.tradeNo = tradeNo;
        order.title = title;
        order.amountSign = amountSign;
        order.amount = amount;
        order.createTime = createTime;
        order.createTimeFull = createTimeFull;
        order.status = status;
        order.payWay = payWay;
        return order;
    }
}
