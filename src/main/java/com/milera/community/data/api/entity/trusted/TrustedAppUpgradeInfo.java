/*
 * Describes an available app version and checks whether it beats the installed build.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedAppUpgradeInfo {
    public int id;
    public String appId;
    public String versionName;
    public int versionCode;
    public String mobileType;
    public long publishTime;
    public String upgradeDesc;
    public String downloadUrl;
    public boolean forceUpgrade;

    /**
     * True only when versionCode is above the fixed local code and downloadUrl is non-null. For
     * example, 4608 with a URL gives true, while 4607 gives false.
     */
    public boolean newerThanLocal() {
        try {
            // 4607 为本地版本号
            return 4607 < this.versionCode  && this.downloadUrl != null;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return false;
    }
}
