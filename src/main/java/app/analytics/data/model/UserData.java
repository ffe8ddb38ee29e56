package app.analytics.data.model;

import analytics.core.protocol.config.BaseConstants;

/**
 * The user and device the data finder reports for; an empty uid means not filled yet. The
 * addresses come from BaseConstants.urls as they are when this is made.
 */
public final class UserData {
    public final String uid;
    public final String deviceId;
    public final String guestId;
    public final String buildType;
    public final String loginToken;
    public final String accessToken;
    public final String channel;
    /** The channel as the requests name it. */
    public final String channelId;
    public final String model;
    public final String brand;
    public final String osVersion;
    public final String appVersion;
    public final String screenSize;
    public final String language;
    public final String[] extraTags;
    public final int sdkVersion;
    public final int platformId;
    public final String region;
    public final String country;
    public final String timezone;
    public final String locale;
    public final String url;
    public final String testUrl;
    public final String releaseUrl;
    public final String uploadUrl;
    public final String debugUploadUrl;

    public UserData(String uid, String deviceId, String guestId, String buildType, String loginToken,
                    String accessToken, String channel, String model, String brand, String osVersion,
                    String appVersion, String screenSize, String language, String[] extraTags,
                    int sdkVersion, int platformId, String region, String country, String timezone,
                    String locale) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.guestId = guestId;
        this.buildType = buildType;
        this.loginToken = loginToken;
        this.accessToken = accessToken;
        this.channel = channel;
        this.channelId = channel;
        this.model = model;
        this.brand = brand;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.screenSize = screenSize;
        this.language = language;
        this.extraTags = extraTags;
        this.sdkVersion = sdkVersion;
        this.platformId = platformId;
        this.region = region;
        this.country = country;
        this.timezone = timezone;
        this.locale = locale;
        BaseConstants.Urls urls = BaseConstants.urls;
        this.url = urls.caseUrl;
        this.testUrl = urls.abUrl;
        this.releaseUrl = urls.abUrl;
        this.uploadUrl = urls.uploadUrl;
        this.debugUploadUrl = urls.uploadUrl;
    }
}
