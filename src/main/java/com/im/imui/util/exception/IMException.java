/*
 * Base for the framework's checked exceptions; it formats the message and extra as "IMException:
 * \n{message, extra: extra}".
 */
package com.im.imui.util.exception;

import androidx.annotation.NonNull;

/**
 * @desc : 框架异常
 */
public abstract class IMException extends Throwable {

    public IMException(@NonNull String message, Object extra) {
        super("IMException: \n{" + message + ", extra: " + extra+"}");
    }
}
