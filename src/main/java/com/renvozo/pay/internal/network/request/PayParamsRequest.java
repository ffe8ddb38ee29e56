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
 * Asks the wallet for the one-off pay parameters of an order on one channel ("alipay" or
 * "weixin").
 */
public class PayParamsRequest extends BaseRequest {

    @Submit
    public String order_id;
    @Submit
    public String pay_channel;

    public PayParamsRequest(String orderId, String payChannel) {
        this.order_id = orderId;
        this.pay_channel = payChannel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postPayParams(Context context, ResponseCallback callback) {
        HashMap<String, String> params = generateParams();
        RequestExecutor.execute(ApiClient.getInstance().service.postPayParams(params),
                new ApiRequest(context, callback, params, "PayParamsRequest"));
    }
}
