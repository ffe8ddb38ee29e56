/*
 * Carries the result of a password reset request and copies its result flag and message unchanged
 * into a TrustedResetPasswordInfo.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedResetPasswordInfo;

@Keep
public class NetResetPasswordInfo {
    public boolean result;
    public String msg;

    public TrustedResetPasswordInfo toTrustedResetPasswordInfo() {
        TrustedResetPasswordInfo trustedResetPasswordInfo = new TrustedResetPasswordInfo();
        trustedResetPasswordInfo.result = result;
        trustedResetPasswordInfo.msg = msg;
        return trustedResetPasswordInfo;
    }
}
