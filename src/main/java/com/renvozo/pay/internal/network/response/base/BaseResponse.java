package com.renvozo.pay.internal.network.response.base;

/**
 * Envelope of every wallet API answer; code 100000 is success.
 */
public class BaseResponse {

    public int code;
    public String msg;
}
