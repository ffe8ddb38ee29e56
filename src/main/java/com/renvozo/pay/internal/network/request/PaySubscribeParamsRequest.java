package com.renvozo.pay.internal.network.request;

import android.content.Context;

import app.pay.network.core.ApiClient;
import app.pay.network.core.ApiRequest;
import app.pay.network.core.ResponseCallback;
import app.pay.network.core.executor.RequestExecutor;

import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.base.BaseRequest;

import java.util.HashMap;

/**
 * Asks the wallet for the subscription signing parameters of an order on one channel.
 */
public class PaySubscribeParamsRequest extends BaseRequest {

    @Submit
    public String order_id;
    @Submit
    public String pay_channel;

    public PaySubscribeParamsRequest(String orderId, String payChannel) {
        this.order_id = orderId;
        this.pay_channel = payChannel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postPaySubscribeParams(Context context, ResponseCallback callback) {
        HashMap<String, String> params = generateParams();
        RequestExecutor.execute(ApiClient.getInstance().service.postPaySubscribeParams(params),
                new ApiRequest(context, callback, params, "PaySubscribeParamsRequest"));
    }
}
