package com.renvozo.pay.internal.network.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat part of the pay parameters: the fields of a PayReq, plus the pre-entrust web id of a
 * subscription signing.
 */
public class WxpayParamsInfo {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String packageX;
    private String sign;
    private String pre_entrustweb_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }

    public String getPre_entrustweb_id() {
        return pre_entrustweb_id;
    }
}
