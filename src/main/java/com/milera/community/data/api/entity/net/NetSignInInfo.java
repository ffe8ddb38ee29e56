/*
 * Holds a password sign-in reply and builds a TrustedSignInInfo from it. On a successful result it
 * also pulls a token out of the redirect URL's query string. It then asks PassportTokenHelper to
 * decode that token into user id, name, phone and email.
 */
package com.milera.community.data.api.entity.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.lang.PassportTokenHelper;

@Keep
public class NetSignInInfo {
    private static final String TAG = "NetSignInInfo";

    public boolean result;//登陆是否成功
    public boolean isUname;
    /**
     * Read only for the token on success; the URL itself is not copied to the trusted object.
     */
    public String redirectUrl;
    public String recommendLogin;
    public String msg;
    public String SERVER_COOKIE_V1;
    public String appToken;

    public TrustedSignInInfo toTrustedSignInInfo() {
        TrustedSignInInfo trustedSignInInfo = new TrustedSignInInfo();
        trustedSignInInfo.result = result;
        trustedSignInInfo.isUname = isUname;
        trustedSignInInfo.recommendLogin = recommendLogin;
        trustedSignInInfo.msg = msg;
        trustedSignInInfo.SERVER_COOKIE_V1 = SERVER_COOKIE_V1;
        trustedSignInInfo.appToken = appToken;
        if (trustedSignInInfo.result) { // 登陆成功, 顺便解析处TOKEN字段和用户基本信息
            // On success, redirectUrl is expected to carry the token as a query parameter.
            Uri uri = Uri.parse(redirectUrl);
            String token = uri.getQueryParameter("TOKEN"); // 兼容大写
            // An empty upper-case value falls back to the lower-case name, so a URL with only
            // "token=..." still yields a token.
            if (TextUtils.isEmpty(token)) {
                token = uri.getQueryParameter("token");
            }
            trustedSignInInfo.TOKEN = token;
            // The user fields stay unset when decoding returns null; the token is stored either
            // way.
            PassportTokenHelper.UserInfo userInfo = PassportTokenHelper.decodeToken(token);
            if (userInfo != null) {
                trustedSignInInfo.userId = userInfo.userId;
                trustedSignInInfo.username = userInfo.username;
                trustedSignInInfo.phone = userInfo.phoneNum;
                trustedSignInInfo.email = userInfo.email;
            }
        }
        return trustedSignInInfo;
    }
}
