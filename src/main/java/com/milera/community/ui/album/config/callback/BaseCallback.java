/*
 * Base for photo loaders: attach stores the context and callback, then starts the subclass load.
 * Results pass through dispatchPhotos, which forwards them only while both references are set.
 * onDestroy runs on ON_DESTROY through LeakProofCallback and clears both, so later results are
 * dropped and the context is no longer held.
 */
package com.milera.community.ui.album.config.callback;

import android.content.Context;

import com.milera.community.ui.album.config.model.Photo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class BaseCallback implements LeakProofCallback {
    public Context context;
    public Function2<? super Context, ? super List<? extends Photo>, Unit> callback;

    public abstract void startLoading(Context context);


    @Override
    public final void onDestroy() {
        context = null;
        callback = null;
    }

    public final void dispatchPhotos(List<? extends Photo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Before attach or after onDestroy, the list is dropped silently.
        if (context != null && callback != null) {
            Function2<? super Context, ? super List<? extends Photo>, Unit> function2 = callback;
            Intrinsics.checkNotNull(function2);
            Context target = context;
            Intrinsics.checkNotNull(target);
            function2.invoke(target, list);
        }
    }

    public final void attach(Context context, Function2<? super Context, ? super List<? extends Photo>, Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Both fields are set before startLoading, so a subclass that dispatches synchronously
        // inside it still reaches the callback.
        this.callback = callback;
        this.context = context;
        startLoading(context);
    }
}
