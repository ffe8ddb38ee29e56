/*
 * Wraps a Glide load failure as a framework exception that carries only the Glide message and no
 * extra data.
 */
package com.im.imui.util.exception;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.GlideException;

/**
 * @desc : 框架连接异常
 */
public final class ConnectException extends IMException {

    public ConnectException(@NonNull GlideException e) {
        super("ConnectException: e: " + e.getMessage(), null);
    }
}
