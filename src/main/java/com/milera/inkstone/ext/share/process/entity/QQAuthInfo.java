package com.milera.inkstone.ext.share.process.entity;

import java.io.Serializable;

/**
 * What a QQ sign-in hands back.
 */
public class QQAuthInfo implements Serializable {

    public String openid;
    public String access_token;
    public long expires_in;
}
