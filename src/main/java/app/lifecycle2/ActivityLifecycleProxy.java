package app.lifecycle2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.TeemoContext;

/**
 * Whether the app's process is in the foreground, as the system rates it (the analytics SDK reads
 * device ids only then).
 */
public final class ActivityLifecycleProxy {

    /** Told when the app's activities come to the foreground (true) or all leave it (false). */
    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }

    public static final ActivityLifecycleProxy INSTANCE = new ActivityLifecycleProxy();

    /** Foreground listeners by the name of the SDK part that registered them. */
    public final Map<String, ForegroundListener> listeners = new ConcurrentHashMap<>();

    private static volatile boolean registered;
    private int startedActivities;

    private ActivityLifecycleProxy() {
    }

    /** Starts counting the started activities of application (once per process). */
    public static void register(@Nullable Application application) {
        if (application == null || registered) {
            return;
        }
        synchronized (ActivityLifecycleProxy.class) {
            if (registered) {
                return;
            }
            registered = true;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                INSTANCE.onStartedCountChanged(1);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                INSTANCE.onStartedCountChanged(-1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void onStartedCountChanged(int delta) {
        boolean changed;
        boolean foreground;
        synchronized (this) {
            int before = startedActivities;
            startedActivities = Math.max(0, before + delta);
            foreground = startedActivities > 0;
            changed = (before > 0) != foreground;
        }
        if (changed) {
            for (ForegroundListener listener : listeners.values()) {
                listener.onForegroundChanged(foreground);
            }
        }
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
