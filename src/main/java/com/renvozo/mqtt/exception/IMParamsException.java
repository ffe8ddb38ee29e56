/*
 * Exception for invalid parameters; it only passes its message text to the base class.
 */
package com.renvozo.mqtt.exception;

import app.im.error.ImBaseException;

/**
 * Description: 参数异常
 */
public class IMParamsException extends ImBaseException {

    public IMParamsException(String message) {
        super(message);
    }
}
