package app.lifecycle2;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.Nullable;

import app.context.TeemoContext;

/**
 * Whether the app's process is in the foreground, as the system rates it (the analytics SDK reads
 * device ids only then).
 */
public final class ActivityLifecycleProxy {

    private ActivityLifecycleProxy() {
    }

    public static boolean isForeground() {
        TeemoContext context = TeemoContext.getInstance();
        return isForeground(context != null ? context.appContext : null);
    }

    public static boolean isForeground(@Nullable Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
