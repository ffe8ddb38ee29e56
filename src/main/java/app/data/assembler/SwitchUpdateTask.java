/*
 * Applies one switcher change. While holding the context's lock, it stores the new flag under the
 * switcher's name in the shared DataFinderContext.switcherConfig JSON. It then saves the whole
 * JSON text under StorageKey.SWITCHER.
 */
package app.data.assembler;

import com.renvozo.library.analytics.base.content.Switcher;

import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Executes a switcher state change on the owning context.
 */
public final class SwitchUpdateTask implements Runnable {

    public final Switcher switcher;
    public final DataFinderContext owner;
    public final boolean enabled;

    public SwitchUpdateTask(DataFinderContext aContext, Switcher anyType, boolean enable) {
        owner = aContext;
        switcher = anyType;
        enabled = enable;
    }

    @Override
    public void run() {
        DataFinderContext context = owner;
        Switcher switchHolder = switcher;
        boolean isActive = enabled;
        Intrinsics.checkNotNullParameter(context, "this$0");
        Intrinsics.checkNotNullParameter(switchHolder, "$switcher");
        // The JSON is keyed by switcher name, so a later update for the same switcher replaces the
        // earlier value.
        synchronized (context) {
            JsonData switches = DataFinderContext.switcherConfig;
            String key = switchHolder.getName();
            ((JsonWrapper) switches).putBoolean(key, isActive);
        }
        // Saving happens outside the lock and is skipped when storage is null, which leaves the
        // change in memory only.
        StorageManager2 bag = DataFinderContext.config;
        if (bag != null)
            bag.put(StorageKey.SWITCHER, DataFinderContext.switcherConfig.toString());
    }
}
