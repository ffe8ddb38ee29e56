package com.milera.thirdplatform;

/**
 * The sign-in platforms the third-party login and bind screens take, by the ids they pass on
 * (ThirdBindActivity: Sina 2, QQ 3, WeChat 6).
 */
public final class Platforms {

    public static final int SINA = 2;
    public static final int QQ = 3;
    public static final int WEIXIN = 6;

    private Platforms() {
    }

    /** Fails for any id that is not one of the supported platforms. */
    public static void requireSupport(int platform) {
        if (platform != SINA && platform != QQ && platform != WEIXIN) {
            throw new IllegalArgumentException("unsupported platform " + platform);
        }
    }
}
