package analytics.core.protocol.config;

import app.analytics.data.model.UserData;

/**
 * Shared analytics settings: the server addresses (urls), the keys and channel of this app
 * (userData) and the current user/device description (config).
 */
public final class BaseConstants {
    public static final BaseConstants INSTANCE = new BaseConstants();

    /** The server the analytics requests go to; AppHosts points it at the backend. */
    public static volatile Urls urls = new Urls("");
    public static volatile device.oaid.UserData userData = new device.oaid.UserData("", "", "", "", "");
    public static volatile UserData config = new UserData("", "", "", "", "", "", "", "", "", "", "", "",
            "", new String[0], 0, 0, "", "", "", "");

    private BaseConstants() {
    }

    public static synchronized void updateConfig(UserData data) {
        config = data;
    }

    /** Points every analytics address at {@code host} (scheme and authority, no trailing slash). */
    public static synchronized void setHost(String host) {
        urls = new Urls(host);
        UserData c = config;
        // made again so its addresses are the new host's
        config = new UserData(c.uid, c.deviceId, c.guestId, c.buildType, c.loginToken, c.accessToken,
                c.channel, c.model, c.brand, c.osVersion, c.appVersion, c.screenSize, c.language,
                c.extraTags, c.sdkVersion, c.platformId, c.region, c.country, c.timezone, c.locale);
    }

    /** The analytics addresses on one host. */
    public static final class Urls {
        public final String gidUrl;
        public final String gidDebugUrl;
        public final String gidHeadUrl;
        public final String gidRelatedInfoUrl;
        public final String gidRelatedInfoDebugUrl;
        public final String pelviBexUrl;
        public final String pelviBexDebugUrl;
        public final String abUrl;
        public final String caseUrl;
        public final String uploadUrl;
        /** Where the analytics client sends the batches of its stored events (com.tracker.event.LaunchTrigger). */
        public final String eventsUrl;

        Urls(String host) {
            gidUrl = host + "/analytics/gid";
            gidDebugUrl = gidUrl;
            gidHeadUrl = host + "/analytics/gid/head";
            gidRelatedInfoUrl = host + "/analytics/gid/related-info";
            gidRelatedInfoDebugUrl = gidRelatedInfoUrl;
            pelviBexUrl = host + "/analytics/pelvibex";
            pelviBexDebugUrl = pelviBexUrl;
            abUrl = host + "/analytics/ab";
            caseUrl = host + "/analytics/case";
            uploadUrl = host + "/analytics/upload";
            eventsUrl = host + "/analytics/events";
        }
    }
}
