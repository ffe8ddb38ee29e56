package com.renvozo.library.datafinder;

/**
 * Answer of a cloud-control request (PelviBexTask): {@code what} is the request status (1 and 2
 * carry a payload in {@code rawData}), then the HTTP code, the error type and whether the
 * connection was made.
 */
public interface IPelviBexCallback {
    void onCallback(int what, byte[] rawData, int httpCode, int errorType, boolean connected);
}
