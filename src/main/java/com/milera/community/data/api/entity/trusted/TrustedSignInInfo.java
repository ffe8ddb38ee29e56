/*
 * Sign-in reply with result flag, message, account identity fields, and app token, cookie and
 * token strings.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedSignInInfo {

    public boolean result;

    public String msg;

    public String email;

    public int userId;

    public String appToken;

    public String SERVER_COOKIE_V1;

    public String TOKEN;

    public boolean isUname;

    public String phone;

    public String username;

    public String recommendLogin;

}
