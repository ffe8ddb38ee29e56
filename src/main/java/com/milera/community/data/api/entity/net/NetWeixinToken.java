/*
 * Maps a token response into a TrustedWeixinToken, renaming the snake_case fields to camelCase.
 * errcode and errmsg are not carried over, so an error response has to be detected on this object
 * before converting.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedWeixinToken;

@Keep
public class NetWeixinToken {
    
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
    
    public int errcode;
    public String errmsg;
    
    public TrustedWeixinToken toTrustedWeixinToken() {
        TrustedWeixinToken token = new TrustedWeixinToken();
        token.accessToken = access_token;
        token.expiresIn = expires_in;
        token.refreshToken = refresh_token;
        token.openId = openid;
        token.scope = scope;
        token.unionId = unionid;
        return token;
    }
}
