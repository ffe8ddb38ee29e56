package com.milera.community.api.entity;

/**
 * Release record. versionCode is numeric, versionName is display text, and forceUpgrade applies to
 * that single release.
 */
public class AppInfo {
    /**
     * appId                            版本ID
     * forceUpgrade                每次升级是否强制更新 true=强制更新，false=不强制更新
     * downloadUrl                 下载地址
     * upgradeDesc                 每次升级的 描述说明
     * publishTime                 发布版本的时间
     * versionName                 版本名称
     * versionCode                 版本编号
     */
    public String appId;
    public boolean forceUpgrade;
    public String downloadUrl;
    public String upgradeDesc;
    public long publishTime;
    public String versionName;
    public int versionCode;
}
