package com.milera.inkstone.ext.share.process.entity;

/**
 * A WeChat Pay request as the server prepared it (the fields of WeChat's PayReq).
 */
public class PayWeixinParams {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
