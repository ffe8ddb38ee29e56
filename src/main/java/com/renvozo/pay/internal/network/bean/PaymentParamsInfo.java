package com.renvozo.pay.internal.network.bean;

/**
 * Pay parameters of one order for the chosen channel; only the part of that channel is set.
 */
public class PaymentParamsInfo {

    private AlipayParamsInfo alipay;
    private WxpayParamsInfo weixin;

    public AlipayParamsInfo getAlipay() {
        return alipay;
    }

    public WxpayParamsInfo getWeixin() {
        return weixin;
    }
}
