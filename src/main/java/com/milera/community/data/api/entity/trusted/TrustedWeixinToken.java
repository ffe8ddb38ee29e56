/*
 * Plain holder for token fields, with an int expiresIn and several strings.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedWeixinToken {
    public String accessToken;
    public int expiresIn;
    public String refreshToken;
    public String openId;
    public String scope;
    public String unionId;
}
