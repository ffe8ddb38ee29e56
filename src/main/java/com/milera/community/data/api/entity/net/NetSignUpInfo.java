/*
 * Carries a sign-up reply and copies its result flag, message and new user id unchanged into a
 * TrustedSignUpInfo.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedSignUpInfo;

@Keep
public class NetSignUpInfo {
    public boolean result;
    public int userId;
    public String msg;

    public TrustedSignUpInfo toTrustedSignUpInfo() {
        TrustedSignUpInfo trustedSignUpInfo = new TrustedSignUpInfo();
        trustedSignUpInfo.result = result;
        trustedSignUpInfo.msg = msg;
        trustedSignUpInfo.userId = userId;
        return trustedSignUpInfo;
    }
}
