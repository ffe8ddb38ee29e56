package app.context;

import android.util.ArrayMap;

import androidx.annotation.Nullable;

import app.storage2.StorageManager2;

import com.renvozo.library.analytics.base.content.Switcher;

import lib.tracking.core.internal.sdk.context.SwitcherManager;

/**
 * The analytics context's switcher states, as the context's tasks name them: the switcher manager
 * (the stored permission JSON, StorageKey.SWITCHER, with the host's local switchers applied).
 */
public class MemoryMonitor extends SwitcherManager {

    public MemoryMonitor(StorageManager2 storage, @Nullable ArrayMap<Switcher, Boolean> defaults) {
        super(storage, defaults);
    }

    /** Reads the stored permissions once. */
    public void loadCache() {
        if (permissionJson == null) {
            loadPermissions();
        }
    }
}
