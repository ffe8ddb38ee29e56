/*
 * Builds an image-loading failure exception whose message joins the Glide error message, a marker
 * for whether root causes were logged, and the temporary and origin URLs; the extra object is
 * passed unchanged to the base class.
 */
package com.im.imui.util.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;

import kotlin.Unit;

/**
 * 图片显示报错
 */
public final class ImageDisplayException extends IMException {

    public ImageDisplayException(@Nullable GlideException e, @NonNull String tempUrl, @NonNull String originUrl,Object extra) {
        super(buildMessage(e, tempUrl, originUrl), extra);
    }

    private static String buildMessage(@Nullable GlideException e, @NonNull String tempUrl, @NonNull String originUrl) {
        String message = e == null ? null : e.getMessage();
        // 打印根因后记为 Unit，无异常时记为 null
        Unit track = null;
        // Root causes are logged while the exception is being built, so constructing it has a
        // logging side effect; with a null e the message shows "eMessage: null" and "eTrack:
        // null".
        if (e != null) {
            e.logRootCauses("Glide");
            track = Unit.INSTANCE;
        }
        return "ImageDisplayException: eMessage: " + message + ", eTrack: " + track + ", tempUrl: " + tempUrl + ", originUrl: " + originUrl;
    }
}
