package com.renvozo.pushkit.sdk;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.List;

/**
 * Options of MeituPush.initAsync, read by PushControl's init message: log switch, flavor
 * (channel), uid and gid, country and language, the hours notifications may show, the transport
 * switches, and the channels to start lazily. The setters chain, as the app's push init builds it.
 */
public class InitOptions {
    private boolean showLog;
    private String flavor;
    private long uid;
    private String gid;
    private String country;
    private String appLang;
    // -1 leaves the stored hours as they are (PushControl only stores 0 <= start < end < 48)
    private int startHour = -1;
    private int endHour = -1;
    private boolean useHttpSig;
    private boolean useJPush;
    private boolean appAllowSelfWake;
    private boolean openTest;
    private boolean allowBrandTokenOnReceiveTokenAtCombinMode;
    private List<PushChannel> lazyInitList;

    public InitOptions setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public InitOptions setGID(String gid) {
        this.gid = gid;
        return this;
    }

    public InitOptions setFlavor(String flavor) {
        this.flavor = flavor;
        return this;
    }

    public InitOptions setOpenTest(boolean openTest) {
        this.openTest = openTest;
        return this;
    }

    public InitOptions setUseHttpSig(boolean useHttpSig) {
        this.useHttpSig = useHttpSig;
        return this;
    }

    public InitOptions setEnableNotificationHours(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
        return this;
    }

    public boolean getShowLog() {
        return showLog;
    }

    public String getFlavor() {
        return flavor;
    }

    public long getUid() {
        return uid;
    }

    public String getGID() {
        return gid;
    }

    public String getCountry() {
        return country;
    }

    public String getAppLang() {
        return appLang;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public boolean isUseHttpSig() {
        return useHttpSig;
    }

    public boolean isUseJPush() {
        return useJPush;
    }

    public boolean isAppAllowSelfWake() {
        return appAllowSelfWake;
    }

    public boolean isOpenTest() {
        return openTest;
    }

    public boolean isAllowBrandTokenOnReceiveTokenAtCombinMode() {
        return allowBrandTokenOnReceiveTokenAtCombinMode;
    }

    public List<PushChannel> getLazyInitList() {
        return lazyInitList;
    }
}
