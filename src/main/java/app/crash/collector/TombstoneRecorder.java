/*
 * Keeps a persisted list of tombstone paths that CrashMonitor.instance.isValid rejects.
 * recordTombstone checks the path, the storage state and whether the file exists, then adds a
 * rejected path to the list or removes an accepted one. loadErrorBean supplies the list from the
 * static cachedErrorBean, filling it on first use from JSON in the tomb_err preference. Every
 * change is written back under that key.
 */
package app.crash.collector;

import android.os.Environment;

import com.renvozo.library.appcia.crash.bean.MtTombstoneErrorBean;

import c.v.g.e.b.util.PreferenceStore;
import app.crash.collect.CrashState;
import app.misc.util.AppUtils3;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import app.crash.monitor.CrashMonitor;

import java.io.File;

public final class TombstoneRecorder {
    /**
     * Shared cache of the stored bean. loadErrorBean fills it once, and recordTombstone changes
     * this same object before saving it.
     */
    public static MtTombstoneErrorBean cachedErrorBean;
    public static final TombstoneRecorder instance = new TombstoneRecorder();

    public final void recordTombstone(String tombstonePath, boolean enabled) {
        boolean fileReady = false;
        boolean mounted = true;
        // Nothing happens for a null or empty path, or when enabled is false.
        if (!(tombstonePath == null || tombstonePath.length() == 0) && enabled) {
            if (!(tombstonePath == null || tombstonePath.length() == 0)) {
                try {
                    String externalStorageState = Environment.getExternalStorageState();
                    // Only mounted or mounted_ro storage counts as readable. Any other state, or
                    // an exception while asking, skips the existence check, so fileReady stays
                    // false.
                    if (!Intrinsics.areEqual(externalStorageState, "mounted")
                            && !Intrinsics.areEqual(externalStorageState, "mounted_ro")) {
                        mounted = false;
                    }
                } catch (Exception e) {
                    mounted = false;
                }
                if (mounted) {
                    fileReady = StringFormatter.fileExists(tombstonePath);
                }
            }
            if (fileReady) {
                if (!CrashMonitor.instance.isValid(new File(tombstonePath))) {
                    MtTombstoneErrorBean errorBean = loadErrorBean();
                    // The contains check keeps each path in the list only once, and the preference
                    // is rewritten only when the list changes.
                    if (!errorBean.getList().contains(tombstonePath)) {
                        errorBean.getList().push(tombstonePath);
                        PreferenceStore preferenceStore = PreferenceStore.getInstance(CrashState.application);
                        String jsonString = AppUtils3.toJsonString(errorBean);
                        preferenceStore.putValue("tomb_err", jsonString);
                    }
                } else {
                    // A path that now passes is removed from the cached bean, and "tomb_err" is
                    // rewritten.
                    MtTombstoneErrorBean errorBean = loadErrorBean();
                    if (errorBean.getList().contains(tombstonePath)) {
                        errorBean.getList().remove(tombstonePath);
                        PreferenceStore.getInstance(CrashState.application).putValue("tomb_err", AppUtils3.toJsonString(errorBean));
                    }
                }
            }
        }
    }

    public final MtTombstoneErrorBean loadErrorBean() {
        if (cachedErrorBean == null) {
            String value = PreferenceStore.getInstance(CrashState.application).getValue("tomb_err", "").toString();
            // An empty stored value starts a new bean. A value that fails to parse leaves the
            // cache null, so this call returns a fresh bean and the next call reads the preference
            // again.
            cachedErrorBean = (value == null || value.length() == 0) ? new MtTombstoneErrorBean()
                    : AppUtils3.parseJsonOrNull(value, MtTombstoneErrorBean.class);
        }
        MtTombstoneErrorBean mtTombstoneErrorBean = cachedErrorBean;
        if (mtTombstoneErrorBean == null) {
            mtTombstoneErrorBean = new MtTombstoneErrorBean();
        }
        return mtTombstoneErrorBean;
    }
}
