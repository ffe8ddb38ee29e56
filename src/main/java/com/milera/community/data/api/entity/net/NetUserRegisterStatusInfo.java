/*
 * Parses a registration-status response and turns its semicolon-separated list of third-party site
 * IDs into the three bind flags of a TrustedUserThirdBindInfo.
 */
package com.milera.community.data.api.entity.net;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedUserThirdBindInfo;

@Keep
public class NetUserRegisterStatusInfo {
    
    @SuppressWarnings("unused")
    private static final String TAG = "NetUserRegisterStatusInfo";
    
    public boolean zcoolaccount;
    
    public boolean verified;
    
    public String status;
    
    public String code;
    
    // 以分号分隔的第三方站点ID：2 微博、3 QQ、6 微信
    public String thirdSiteId;
    
    /**
     * Input "2;6" sets bindSinaWeibo and bindWeixin. Unlisted IDs are ignored, duplicates set the
     * same flag again, and a null or empty string sets no flag. Only the whole string is trimmed,
     * so in "2; 3" the " 3" token does not match.
     */
    public TrustedUserThirdBindInfo toTrustedUserThirdBindInfo() {
        TrustedUserThirdBindInfo result = new TrustedUserThirdBindInfo();
        if (!TextUtils.isEmpty(thirdSiteId)) {
            String[] ids = thirdSiteId.trim().split(";");
            for (String id : ids) {
                if ("2".equals(id)) {
                    result.bindSinaWeibo = true;
                } else if ("3".equals(id)) {
                    result.bindQQ = true;
                } else if ("6".equals(id)) {
                    result.bindWeixin = true;
                }
            }
        }
        return result;
    }
}
