/*
 * Process-wide mutable settings that the network interceptors read directly.
 */
package app.config;

import android.app.Application;

public final class AppConfig {
    public static Application application;
    public static String deviceId = "";
    public static String guestId = "";
    public static int buildType = 0;
    /**
     * Keep non-null: the interceptors call length() on the token fields directly.
     */
    public static String loginToken = "";
    public static String accessToken = "";
}
