/*
 * Keeps process-wide mutable settings as public statics: debug flag, API environment (online by
 * default), channel, base URL and app context. StatisTracker drops events while the context is
 * null.
 */
package sub.config;

import android.content.Context;

import com.renvozo.library.mtsub.MTSubAppOptions;

public final class SubConfig {
    public static boolean debugEnabled = false;

    public static MTSubAppOptions.ApiEnvironment apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;

    public static String channel = "";

    public static String baseUrl = "";

    public static Context appContext;

    public static final SubConfig INSTANCE = null;

    public static void setBaseUrl(String baseUrl) {
        SubConfig.baseUrl = baseUrl;
    }
}
