package com.renvozo.pay.internal.network.response.base;

/**
 * Envelope whose data is one object.
 */
public class ObjectResponse<T> extends BaseResponse {

    public T data;
}
