package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;

/**
 * QQ platform settings: the app id (PlatformConfig) and how many minutes cached user info and
 * album lists count as fresh.
 */
public class PlatformTencentConfig extends PlatformConfig {
    private static final long DEFAULT_INTERVAL = 10;

    private long UserInterval = DEFAULT_INTERVAL;
    private long AlbumInterval = DEFAULT_INTERVAL;

    public long getUserInterval() {
        return UserInterval;
    }

    public void setUserInterval(long userInterval) {
        UserInterval = Math.max(userInterval, DEFAULT_INTERVAL);
    }

    public long getAlbumInterval() {
        return AlbumInterval;
    }

    public void setAlbumInterval(long albumInterval) {
        AlbumInterval = Math.max(albumInterval, DEFAULT_INTERVAL);
    }
}
