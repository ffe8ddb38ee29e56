/*
 * Plain data describing one published app version and how to get it.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedAppInfo {

    public String appId;
    public String versionName;
    public int versionCode;
    public String upgradeDesc;
    public String downloadUrl;
    public long publishTime;
    public boolean forceUpgrade;

}
