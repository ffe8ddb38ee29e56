/*
 * Holds WeChat-specific settings on top of the shared platform config: an app secret, a thumbnail
 * size and a user interval. The secret is stored as given and decoded on every read. The setters
 * clamp their values up to fixed minimums.
 */
package com.renvozo.libmtsns.Weixin;

import app.utils.SdkUtilsKt;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

public class PlatformWeixinConfig extends PlatformConfig {

    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final int DEFAULT_THUMBNAILSIZE = 20;
    private static final long DEFAULT_USER_INTERVAL = 10;
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";

    private int ThumbnailSize = DEFAULT_THUMBNAILSIZE;
    /**
     * Unlike ThumbnailSize this field has no initializer, so it reads 0 until setUserInterval is
     * called.
     */
    private long UserInterval;
    private String AppSecret;

    public String getAppSecret() {
        // The field keeps exactly what setAppSecret received; SdkUtilsKt.decodeSecret runs on each
        // call rather than once.
        return SdkUtilsKt.decodeSecret(AppSecret, false);
    }

    public int getThumbnailSize() {
        return ThumbnailSize;
    }

    public long getUserInterval() {
        return UserInterval;
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    public void setThumbnailSize(int ThumbnailSize) {
        // Raises anything below 20 to 20, e.g. 5 becomes 20 while 32 stays 32; setUserInterval
        // does the same with a floor of 10.
        this.ThumbnailSize = Math.max(ThumbnailSize, DEFAULT_THUMBNAILSIZE);
    }

    public void setUserInterval(long UserInterval) {
        this.UserInterval = Math.max(UserInterval, DEFAULT_USER_INTERVAL);
    }

}
