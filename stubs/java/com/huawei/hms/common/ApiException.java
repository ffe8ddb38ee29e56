// Stand-in for Huawei HMS (not served): the error of a call to HMS Core.
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
