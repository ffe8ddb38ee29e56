/*
 * Exchanges a WeChat OAuth authorization code for an access token and maps the reply into a
 * TrustedResponse<TrustedWeixinToken>. The endpoint returns a bare token object, so the map step
 * wraps it in a NetResponse. That envelope's code and msg come from the object's errcode and
 * errmsg, and the data is then converted with toTrustedWeixinToken.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetWeixinToken;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedWeixinToken;
import com.milera.community.lang.Converter;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ThirdApi extends BaseApi {

    private static final String TAG = "ThirdApi";

    private final ThirdApiInterface mApiInterface;

    ThirdApi(ThirdApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    public Single<TrustedResponse<TrustedWeixinToken>> getWeixinAccessToken(String app_id, String secret, String code) {
        return mApiInterface.getWeixinAccessToken(app_id, secret, code)
                .map(new Function<NetWeixinToken, TrustedResponse<TrustedWeixinToken>>() {
                    @Override
                    public TrustedResponse<TrustedWeixinToken> apply(@NonNull NetWeixinToken netWeixinToken) throws Exception {
                        NetResponse<NetWeixinToken> netResponse = new NetResponse<>();
                        // errcode becomes the envelope code. The token object is attached as data
                        // whether or not an error code is set.
                        netResponse.code = netWeixinToken.errcode;
                        netResponse.msg = netWeixinToken.errmsg;
                        netResponse.data = netWeixinToken;
                        return netResponse.toTrustedResponse(new Converter<NetWeixinToken, TrustedWeixinToken>() {
                            @Override
                            public TrustedWeixinToken convert(NetWeixinToken from) {
                                return from.toTrustedWeixinToken();
                            }
                        });
                    }
                });
    }
}
