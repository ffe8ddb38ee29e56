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
 * Asks the wallet which channels an order (its pay URL parameters) can be paid with.
 */
public class PayChannelRequest extends BaseRequest {

    @Submit
    public String order_id;

    public PayChannelRequest(String orderId) {
        this.order_id = orderId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void postPayChannel(Context context, ResponseCallback callback) {
        HashMap<String, String> params = generateParams();
        RequestExecutor.execute(ApiClient.getInstance().service.postPayChannel(params),
                new ApiRequest(context, callback, params, "PayChannelRequest"));
    }
}
