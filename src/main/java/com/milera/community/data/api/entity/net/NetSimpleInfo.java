/*
 * Carries a generic result reply of flag, message and code, and copies it into a
 * TrustedSimpleInfo.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;

@Keep
public class NetSimpleInfo {
    public boolean result;
    public String msg;
    public int code;

    public TrustedSimpleInfo toTrustedSimpleInfo() {
        TrustedSimpleInfo trustedSimpleInfo = new TrustedSimpleInfo();
        trustedSimpleInfo.result = result;
        trustedSimpleInfo.msg = msg;
        trustedSimpleInfo.code = code;
        // A failed result must not carry the success-looking code 0. Example: result false with
        // code 0 gives code -1, while result false with code 5 stays 5.
        if (!trustedSimpleInfo.result && trustedSimpleInfo.code == 0) {
            trustedSimpleInfo.code = -1;
        }
        return trustedSimpleInfo;
    }
}
