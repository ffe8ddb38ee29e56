package com.renvozo.pay.internal.network;

/**
 * A wallet API call that reached the server but failed: the business code and message from the
 * body (or -100000 and the HTTP message) and the HTTP status.
 */
public class ApiException extends Exception {

    public final int code;
    public final String msg;
    public final int httpCode;

    public ApiException(int code, String msg, int httpCode) {
        super(msg);
        this.code = code;
        this.msg = msg;
        this.httpCode = httpCode;
    }
}
