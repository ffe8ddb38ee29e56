package com.milera.inkstone.ext.share.process.entity;

import java.io.Serializable;

/**
 * What a Weixin sign-in hands back.
 */
public class WeixinAuthInfo implements Serializable {

    public String code;
    public String openId;
}
