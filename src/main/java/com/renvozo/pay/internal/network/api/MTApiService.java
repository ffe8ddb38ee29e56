package com.renvozo.pay.internal.network.api;

import com.renvozo.pay.internal.network.bean.PayChannelInfo;
import com.renvozo.pay.internal.network.bean.PaymentParamsInfo;
import com.renvozo.pay.internal.network.response.base.ObjectResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The wallet (cashier) API: channels of an order, then the pay or signing parameters of the
 * chosen channel.
 */
public interface MTApiService {

    @FormUrlEncoded
    @POST("pay/channel.json")
    Call<ObjectResponse<PayChannelInfo>> postPayChannel(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/params.json")
    Call<ObjectResponse<PaymentParamsInfo>> postPayParams(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("pay/subscribe_params.json")
    Call<ObjectResponse<PaymentParamsInfo>> postPaySubscribeParams(@FieldMap Map<String, String> params);
}
