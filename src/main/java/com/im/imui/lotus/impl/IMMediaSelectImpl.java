/*
 * Implements the media-select contract registered under MODULE_IM_SELECT by forwarding uploads to
 * the UploadUtil singleton, using the Kotlin suspend-function calling form. Each upload passes the
 * suspension marker straight back when the util suspends, and otherwise reports completion as
 * Unit.
 */
package com.im.imui.lotus.impl;

import android.app.Activity;

import androidx.annotation.Keep;

import c.q.a.c.upload.UploadUtil;

import com.renvozo.library.lotus.base.LotusProxy;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.lotus.IMMediaSelectContract;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.jetbrains.annotations.NotNull;

@Keep
@LotusProxy("MODULE_IM_SELECT")
public final class IMMediaSelectImpl implements IMMediaSelectContract {

    @Override
    public void launchMediaSelectActivity(
            @NotNull Activity activity,
            String requestCode,
            String selectItems,
            int maxSelectCount,
            @NotNull String isExpertUser,
            boolean isPrivateChat,
            boolean mustSelectMaxCount
    ) {

    }

    @Override
    public Object uploadMedia(
            String type,
            String uri,
            boolean removeRowFourSeconds,
            IIMMessageBean IIMMessageBeanImpl,
            Continuation<? super Unit> cont
    ) {
        Object result = UploadUtil.INSTANCE.uploadImage(type, uri, removeRowFourSeconds, IIMMessageBeanImpl, false);
        // This is an identity check against COROUTINE_SUSPENDED. A suspended upload must hand the
        // marker back up, so the caller suspends instead of treating the upload as finished.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) return result;
        // Any non-suspended upload result is dropped, so callers only learn that the upload
        // completed.
        return Unit.INSTANCE;
    }

    @Override
    public Object uploadVideo(
            String videoPath,
            String ignored,
            IIMMessageBean IIMMessageBeanImpl,
            Continuation<? super Unit> cont
            ) {
        // Only the path and message bean are forwarded, and the second string parameter is not
        // read.
        Object result = UploadUtil.INSTANCE.uploadVideo(videoPath, IIMMessageBeanImpl);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) return result;
        return Unit.INSTANCE;
    }
}
