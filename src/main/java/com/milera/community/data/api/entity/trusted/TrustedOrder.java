/*
 * Plain data holder for one order record, with the amount kept as text beside a separate integer
 * sign.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedOrder {

    public int id;

    public int uid;

    public String orderId;

    public String title;

    public String amount;

    public int amountSign;

    public String status;

    public String payWay;

    public String tradeNo;

    public String createTime;

    public String createTimeFull;

}
