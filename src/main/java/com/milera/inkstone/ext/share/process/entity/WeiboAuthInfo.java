package com.milera.inkstone.ext.share.process.entity;

import java.io.Serializable;

/**
 * What a Weibo sign-in hands back.
 */
public class WeiboAuthInfo implements Serializable {

    public String uid;
    public String access_token;
    public long expires_in;
}
