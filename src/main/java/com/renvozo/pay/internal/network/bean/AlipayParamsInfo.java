package com.renvozo.pay.internal.network.bean;

/**
 * Alipay part of the pay parameters: the signed order string handed to the Alipay SDK.
 */
public class AlipayParamsInfo {

    private String alipay_content;

    public String getAlipay_content() {
        return alipay_content;
    }

    public void setAlipay_content(String alipay_content) {
        this.alipay_content = alipay_content;
    }
}
