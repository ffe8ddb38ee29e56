/*
 * Exception for problems while converting a message; it only hands its message text to the base
 * class.
 */
package com.renvozo.mqtt.exception;

import app.im.error.ImBaseException;

/**
 * Description: 消息转化过程中出现的问题
 */
public class IMMsgTransformException extends ImBaseException {

    public IMMsgTransformException(String message) {
        super(message);
    }
}
