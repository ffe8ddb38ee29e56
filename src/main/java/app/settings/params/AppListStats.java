package app.settings.params;

import android.content.Context;
import android.content.Intent;

import analytics.core.data.DataProvider;
import app.context.TeemoContext;
import app.observer.BooleanCallback;
import app.observer.LifecycleListener;
import app.storage2.StorageKey;

import com.renvozo.library.analytics.base.content.PrivacyControl;

/**
 * At most once a day, at an app start, counts the launchable apps of the device (when the
 * privacy controls allow reading them) into the values every event carries.
 */
public class AppListStats implements LifecycleListener, BooleanCallback {
    public static final long INTERVAL = 24L * 60 * 60 * 1000;

    @Override
    public void onStart() {
        collect(false);
    }

    @Override
    public void onStop() {
    }

    /** Told when the device's state changes; a true result collects again at once. */
    @Override
    public void onResult(boolean result) {
        if (result) {
            collect(true);
        }
    }

    public void collect(boolean force) {
        TeemoContext context = TeemoContext.getInstance();
        if (context == null || context.appContext == null
                || !context.isPrivacyAllowed(PrivacyControl.C_APP_LIST)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = context.dataStore.get(StorageKey.LAST_TIME_GET_APPS);
        if (!force && last != null && now - last < INTERVAL) {
            return;
        }
        Context appContext = context.appContext;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        int count = appContext.getPackageManager().queryIntentActivities(launcher, 0).size();
        DataProvider.put("app_count", String.valueOf(count));
        context.dataStore.put(StorageKey.LAST_TIME_GET_APPS, now);
    }
}
