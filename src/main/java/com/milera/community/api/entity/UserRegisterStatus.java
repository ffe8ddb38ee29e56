package com.milera.community.api.entity;

/**
 * status is a String such as "000000", and 1001, 1002 and 2 mark posting or login bans per the
 * note below. code is also a string, "true" or "false", not a boolean.
 */
public class UserRegisterStatus {

    /**
     * result true
     * status "000000"
     * code "true"
     * isBindWechat false
     * isBindQQ true
     * isBindSina false
     * zcoolaccount false
     * verified false
     * msg "success"
     */
    public boolean result;
    public String status;
    public String thirdSiteId;
    public String code;
    public boolean isBindWechat;
    public boolean isBindQQ;
    public boolean isBindSina;
    public boolean zcoolaccount;
    public boolean verified;

    //    {"result":true,"status":"000000","thirdSiteId":"","code":"false","isBindWechat":true,"isBindQQ":false,"isBindSina":false,"zcoolaccount":false,"verified":true,"msg":"success"}
    //    {"result":true,"isBindWechat":false,"isBindQQ":false,"isBindSina":false,"msg":"success","verified":true,"code":"true","zcoolaccount":false}
    //    status: 1001:禁止发文,1002:禁止评论,2:禁止登陆(不能发文,不能评论)
}
