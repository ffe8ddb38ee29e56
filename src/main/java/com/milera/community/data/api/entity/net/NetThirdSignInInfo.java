/*
 * Holds a third-party sign-in reply, copies its flags, token and cookie values into a
 * TrustedThirdSignInInfo, and fills user details on success. Unlike the password sign-in reply,
 * the token arrives directly in the TOKEN field rather than inside a redirect URL.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedThirdSignInInfo;
import com.milera.community.lang.PassportTokenHelper;

@Keep
public class NetThirdSignInInfo {
    private static final String TAG = "NetThirdSignInInfo";

    public String msg;
    public boolean result;
    public boolean verified;
    @Deprecated
    public int third; // 第三方应用类型
    public boolean isNew; // 是否新用户
    /**
     * The token is used both as the stored value and as the input to
     * PassportTokenHelper.decodeToken.
     */
    public String TOKEN;
    public boolean infoAll; // 信息是否完整

    public String SERVER_COOKIE_V1;

    public String appToken;

    public TrustedThirdSignInInfo toTrustedThirdSignInInfo() {
        TrustedThirdSignInInfo trustedThirdSignInInfo = new TrustedThirdSignInInfo();

        trustedThirdSignInInfo.result = result;
        trustedThirdSignInInfo.msg = msg;

        trustedThirdSignInInfo.infoAll = infoAll;
        trustedThirdSignInInfo.verified = verified;

        trustedThirdSignInInfo.TOKEN = TOKEN;
        // The deprecated third value is still copied, so readers of the trusted object keep
        // receiving it.
        trustedThirdSignInInfo.third = third;
        trustedThirdSignInInfo.SERVER_COOKIE_V1 = SERVER_COOKIE_V1;
        trustedThirdSignInInfo.appToken = appToken;
        trustedThirdSignInInfo.isNew = isNew;

        // Decoding runs only for a successful result; on failure the user id, name, email and
        // phone stay unset.
        if (trustedThirdSignInInfo.result) { // 登陆成功, 顺便解析处TOKEN字段和用户基本信息
            PassportTokenHelper.UserInfo userInfo = PassportTokenHelper.decodeToken(TOKEN);
            // A null decode result leaves the user fields unset, while TOKEN is still kept.
            if (userInfo != null) {
                trustedThirdSignInInfo.userId = userInfo.userId;
                trustedThirdSignInInfo.username = userInfo.username;
                trustedThirdSignInInfo.email = userInfo.email;
                trustedThirdSignInInfo.phone = userInfo.phoneNum;
            }
        }

        return trustedThirdSignInInfo;
    }
}
