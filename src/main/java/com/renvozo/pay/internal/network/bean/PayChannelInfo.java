package com.renvozo.pay.internal.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the cashier shows for one order: subject, price and currency symbol, the channels it can
 * be paid with ("alipay", "weixin"), the default one and each channel's marketing tip.
 */
public class PayChannelInfo implements Serializable {

    private String subject;
    private String price;
    private String symbol = "";
    private List<String> payment;
    private String default_pay_channel;
    private String alipay_marketing_tip;
    private String weixin_marketing_tip;

    public String getSubject() {
        return subject;
    }

    public String getPrice() {
        return price;
    }

    public String getSymbol() {
        return symbol == null ? "" : symbol;
    }

    public List<String> getPayment() {
        return payment;
    }

    public String getDefault_pay_channel() {
        return default_pay_channel;
    }

    public String getAlipay_marketing_tip() {
        return alipay_marketing_tip;
    }

    public String getWeixin_marketing_tip() {
        return weixin_marketing_tip;
    }
}
