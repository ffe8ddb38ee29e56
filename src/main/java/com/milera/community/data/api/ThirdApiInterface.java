/*
 * Declares the WeChat token request. The absolute URL in @GET overrides the base URL and fixes
 * grant_type, while appid, secret and code are added as query parameters.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetWeixinToken;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ThirdApiInterface {

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code")
    Single<NetWeixinToken> getWeixinAccessToken(@Query("appid") String app_id, @Query("secret") String secret, @Query("code") String code);
}
