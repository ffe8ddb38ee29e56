/*
 * Reply to a third-party sign-in with result, message, account fields, tokens, cookie and the
 * isNew, infoAll and verified flags.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

@Keep
public class TrustedThirdSignInInfo {

    public boolean result;

    public String msg;

    public String email;

    public int userId;

    /**
     * Marked deprecated, so compilers warn on each use.
     */
    @Deprecated
    public int third;

    public String TOKEN;

    public boolean isNew;

    public String appToken;

    public String SERVER_COOKIE_V1;

    public boolean infoAll;

    public boolean verified;

    public String username;

    public String phone;

}
