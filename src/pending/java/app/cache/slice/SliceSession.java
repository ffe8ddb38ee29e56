package app.cache.slice;

import android.content.Context;

import app.cache.callback.Shutdownable;

import d.l.b.i_2;

public final class SliceSession {
    public final Context context;
    public final SliceDispatch dispatch;
    public final Shutdownable monitor;

    /**
     * Each argument is passed to i_2.g with its name before it is stored.
     */
    public SliceSession(Context context, SliceDispatch dispatch, Shutdownable monitor) {
        i_2.g(context, "context");
        i_2.g(dispatch, "fileSliceDispatch");
        i_2.g(monitor, "stateMonitor");
        this.context = context;
        this.dispatch = dispatch;
        this.monitor = monitor;
    }
}
