package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedAppUpgradeInfo;

/**
 * The newest release of the app as client/app.do sends it.
 */
public class NetAppUpgradeInfo {
    public int id;
    public String appId;
    public String versionName;
    public int versionCode;
    public String mobileType;
    public long publishTime;
    public String upgradeDesc;
    public String downloadUrl;
    public boolean forceUpgrade;

    public TrustedAppUpgradeInfo toTrustedAppUpgradeInfo() {
        TrustedAppUpgradeInfo info = new TrustedAppUpgradeInfo();
        info.id = id;
        info.appId = appId;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.mobileType = mobileType;
        info.publishTime = publishTime;
        info.upgradeDesc = upgradeDesc;
        info.downloadUrl = downloadUrl;
        info.forceUpgrade = forceUpgrade;
        return info;
    }
}
