/*
 * Declares the two wallet GET endpoints. Both take query fields and headers as maps and return a
 * NetResponse envelope. Their paths start with '/', which Retrofit resolves against the host of
 * the base URL, dropping any path that base URL has.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetOrder;
import com.milera.community.data.api.entity.net.NetPage7;
import com.milera.community.data.api.entity.net.NetResponse;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

public interface WalletApiInterface {

    @GET("/balance")
    Single<NetResponse<Long>> getBalance(@QueryMap Map<String, String> fields, @HeaderMap Map<String, String> headers);

    @GET("/order/list")
    Single<NetResponse<NetPage7<NetOrder>>> getOrderList(@QueryMap Map<String, String> fields, @HeaderMap Map<String, String> headers);
}
