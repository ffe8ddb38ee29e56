/*
 * Tells whether a throwable is an unknown-host, socket-timeout or other socket failure; null
 * yields false because instanceof fails on null.
 */
package com.milera.androidxx.util;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ExceptionUtil {

    public static boolean isNetworkException(Throwable throwable) {
        return throwable instanceof UnknownHostException
            || throwable instanceof SocketTimeoutException
            || throwable instanceof SocketException;
    }

}
