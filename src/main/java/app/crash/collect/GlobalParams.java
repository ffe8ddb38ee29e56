package app.crash.collect;

import android.app.Application;

/** Process-wide state of the crash collector: the application it runs in and whether a crash was handled. */
public final class GlobalParams {

    /** Set when the collector starts; null before. */
    public static volatile Application application;

    /** True once a crash of this process went through the collector. */
    public static volatile boolean crashHandled;

    private GlobalParams() {
    }
}
