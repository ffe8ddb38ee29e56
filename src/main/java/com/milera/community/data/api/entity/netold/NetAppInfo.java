/*
 * Carries one app version record (id, version name and code, download link, forced-upgrade flag,
 * publish time and upgrade text). toTrustedAppInfo copies it field by field into a new
 * TrustedAppInfo on each call.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedAppInfo;

@Keep
public class NetAppInfo {
    public String appId;
    public String versionName;
    public int    versionCode;

    public String downloadUrl;
    public boolean forceUpgrade;
    public long publishTime;
    public String upgradeDesc;

    public TrustedAppInfo toTrustedAppInfo() {
        TrustedAppInfo v = new TrustedAppInfo();
        v.appId = appId;
        v.versionCode = versionCode;
        v.versionName = versionName;

        v.downloadUrl = downloadUrl;
        v.forceUpgrade = forceUpgrade;
        v.upgradeDesc = upgradeDesc;
        v.publishTime = publishTime;

        return v;
    }
}
