package com.renvozo.libmtsns.SinaWeibo;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * Weibo platform settings: the app key (PlatformConfig), the OAuth redirect url and scope, and how
 * many minutes a cached user info counts as fresh.
 */
public class PlatformSinaWeiboConfig extends PlatformConfig {
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String DEFAULT_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";
    private static final long DEFAULT_USER_INTERVAL = 10;

    private String RediretUrl = DEFAULT_REDIRECT_URL;
    private String Scope = DEFAULT_SCOPE;
    private long UserInterval = DEFAULT_USER_INTERVAL;

    public String getRediretUrl() {
        return RediretUrl;
    }

    public void setRediretUrl(String rediretUrl) {
        RediretUrl = rediretUrl;
    }

    public String getScope() {
        return Scope;
    }

    public void setScope(String scope) {
        Scope = scope;
    }

    public long getUserInterval() {
        return UserInterval;
    }

    public void setUserInterval(long userInterval) {
        UserInterval = Math.max(userInterval, DEFAULT_USER_INTERVAL);
    }
}
