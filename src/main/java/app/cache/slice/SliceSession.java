/*
 * Holds the Android context, the slice dispatch callbacks and the shutdown monitor that one slice
 * session works with. All three are set once in final fields, and the constructor rejects a null
 * for any of them.
 */
package app.cache.slice;

import android.content.Context;

import app.cache.callback.Shutdownable;

import kotlin.jvm.internal.Intrinsics;

public final class SliceSession {
    public final Context context;
    public final SliceDispatch dispatch;
    public final Shutdownable monitor;

    /**
     * Each argument is passed to Intrinsics.checkNotNullParameter with its name before it is
     * stored.
     */
    public SliceSession(Context context, SliceDispatch dispatch, Shutdownable monitor) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dispatch, "fileSliceDispatch");
        Intrinsics.checkNotNullParameter(monitor, "stateMonitor");
        this.context = context;
        this.dispatch = dispatch;
        this.monitor = monitor;
    }
}
