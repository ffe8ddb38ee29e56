/*
 * Holds the application Context in a static field. INSTANCE also serves as the lock that
 * NativeLeakTrimTask takes before reading it.
 */
package app.crash.oom;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint({"StaticFieldLeak"})
public final class AppContextHolder {
    public static Context appContext;
    public static final AppContextHolder INSTANCE;

    static {
        AppContextHolder appContextHolder = new AppContextHolder();
        INSTANCE = appContextHolder;
    }
}
