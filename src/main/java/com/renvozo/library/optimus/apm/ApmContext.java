/*
 * Per-instance configuration for an Apm client, taken from Apm.Builder and its ApmConfig: keys,
 * channel, encryption settings, upload and strategy URLs, and device and identity fields. Most
 * device and identity getters return the instance value when it is non-null and otherwise use the
 * process-wide value in ApmConstants, so a setter overrides the global for this instance only. The
 * URL and upload key getters use Constants defaults, chosen by the test flag, when the stored
 * value is null or empty. initClientInfo starts global device collection unless the instance is
 * marked self-configured.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.dp.DataSecurity;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @hide
 */
public class ApmContext {

    private Application application;

    /**
     * 派发的 APP Key
     */
    private String appKey;

    /**
     * 推广投放的渠道
     */
    private String channel;

    private String uploadKey;

    private String accessToken;
    private String carrier;
    private String deviceModel;
    private String resolution;
    private String lastUploadTime;
    /**
     * Null until setExtraMap is called; the getter returns this same map.
     */
    private ConcurrentHashMap<String, String> extraMap;
    private String timezone;
    private String country;
    private String language;
    private String network;
    private String city;
    private String latitude;
    private String longitude;
    private DataSecurity mDataSecurity;
    /**
     * 数据上传最终地址
     */
    private String url;
    private String strategyUrl;
    private boolean cacheEnable = true;
    /**
     * 应用的用户ID
     */
    private String uid;
    private String gid;
    private String advertisingId;

    /**
     * 数据加密版本号
     */
    private int encryptVersion = 0;

    private int appVersion = 0;
    private String rsaKey;
    private JSONObject strategyObj;
    private JSONObject abInfo;
    private String password;
    /**
     * When true, initClientInfo skips device collection, so only values set on this instance or
     * already in ApmConstants are available.
     */
    private boolean isSelfConfigured = false;
    /*测试环境*/
    private boolean isTest = false;

    public ApmContext(Application application, Apm.Builder builder) {
        // The check comes first, so a null application throws before any GDPR work. Because there
        // is no setter for application, it is never null after construction.
        if (application == null) {
            throw new IllegalArgumentException("Application must not be null.");
        }
        // Resolves GDPR status early, when GDPR use is enabled, so that isGDPR reflects it from
        // the start.
        ApmConstants.initGDPROnly(application);

        this.application = application;
        ApmConfig config = builder.mConfig;
        // With a null config, the key fields stay null and both versions stay 0; the builder's
        // URL, key and test values are still copied below.
        if (config != null) {
            appKey = config.getAppKey();
            channel = config.getChannel();
            password = config.getPassword();
            rsaKey = config.getRsaKey();
            encryptVersion = config.getEncryptVersion();
            appVersion = config.getAppVersion();
        } else {
            ApmLogger.e("fatal error!config null");
        }

        isTest = builder.isTest;
        url = builder.url;
        strategyUrl = builder.strategyUrl;
        uploadKey = builder.uploadKey;
    }

    public JSONObject getAbInfo() {
        // Passing null to setABInfo brings back the global AB info; the device getters below
        // behave the same way with their setters.
        return abInfo == null ? ApmConstants.getAbInfo() : abInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAdvertisingId() {
        return advertisingId == null ? ApmConstants.getAdvertisingId() : advertisingId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getCarrier() {
        return carrier == null ? ApmConstants.getCarrier() : carrier;
    }

    public String getChannel() {
        return channel;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceModel() {
        return deviceModel == null ? ApmConstants.getDeviceModel() : deviceModel;
    }

    public int getEncryptVersion() {
        return encryptVersion;
    }

    public ConcurrentHashMap<String, String> getExtraMap() {
        return extraMap;
    }

    public String getGid() {
        return gid == null ? ApmConstants.getGid() : gid;
    }

    public String getLanguage() {
        return language == null ? ApmConstants.getLanguage() : language;
    }

    public String getLastUploadTime() {
        return lastUploadTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNetwork() {
        return network == null ? ApmConstants.getNetwork() : network;
    }

    public String getPackageName() {
        // Because the constructor rejects a null application, the placeholder branch is not
        // reached.
        return application != null ? application.getPackageName() : "application_null";
    }

    public String getPassword() {
        return password;
    }

    public String getResolution() {
        return resolution == null ? ApmConstants.getResolution() : resolution;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public JSONObject getStrategyObj() {
        return strategyObj;
    }

    public String getStrategyUrl() {
        // Unlike the device getters, this uses isEmpty, so an empty string also falls back to the
        // Constants default for the current test flag.
        return TextUtils.isEmpty(strategyUrl) ? Constants.getStrategyUrl(isTest) : strategyUrl;
    }

    public String getTimezone() {
        return timezone == null ? ApmConstants.getTimezone() : timezone;
    }

    public String getUid() {
        return uid == null ? ApmConstants.getUid() : uid;
    }

    public String getUploadKey() {
        // A null or empty upload key falls back to Constants.getDefaultUploadKey for the current
        // test flag.
        return TextUtils.isEmpty(uploadKey) ? Constants.getDefaultUploadKey(isTest) : uploadKey;
    }

    public String getUrl() {
        // A null or empty URL falls back to Constants.getStatUrl; ApmHttpCall posts to the value
        // returned here.
        return TextUtils.isEmpty(url) ? Constants.getStatUrl(isTest) : url;
    }

    public void initClientInfo() {
        //自行配置时不读取设备信息
        if (isSelfConfigured) {
            return;
        }

        // ApmConstants skips collection on its own side when base mode is on, when GDPR applies,
        // or when its fields are already filled.
        ApmConstants.initDeviceInfo(application);
    }

    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public boolean isGDPR() {
        // Has no per-instance override; it always reports the process-wide status.
        return ApmConstants.isGDPR();
    }

    public boolean isTest() {
        return isTest;
    }

    public void setABInfo(JSONObject abInfo) {
        this.abInfo = abInfo;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setCacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Deprecated no-op; the value is discarded. The same holds for setIccid, setImei and
     * setMacAddr.
     */
    @Deprecated
    public void setDeviceId(String deviceId) {
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setEncryptVersion(int encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    public void setExtraMap(ConcurrentHashMap<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    @Deprecated
    public void setIccid(String iccid) {
    }

    @Deprecated
    public void setImei(String imei) {
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastUploadTime(String lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Deprecated
    public void setMacAddr(String macAddr) {
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Optional
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * 非必须的参数
     *
     * @param rsaKey 传真正的 key 即可
     */
    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }

    /**
     * Must be set before initClientInfo to have any effect on device collection.
     */
    public void setSelfConfigured(boolean selfConfigured) {
        isSelfConfigured = selfConfigured;
    }

    /**
     * Optional
     */
    public void setStrategyObj(JSONObject strategyObj) {
        this.strategyObj = strategyObj;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    /**
     * Changes which default URL and upload key the getters return from the next call on.
     */
    public void setTest(boolean test) {
        isTest = test;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
