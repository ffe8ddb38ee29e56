/*
 * Keeps the on/off state of feature switchers. Locally configured values live in the switchers
 * map; a JSON copy that also holds stored values lives in permissionJson, and its string form is
 * in cachedJson. initialize loads the stored JSON, overlays the local values for network,
 * location, wifi and app list, and then releases initLatch; isInitialized is true once
 * permissionJson is set. refreshPermissions reloads only when the stored string no longer matches
 * the cached one. An injected listener list is only stored here.
 */
package lib.tracking.core.internal.sdk.context;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;
import static com.renvozo.library.analytics.base.content.Switcher.APP_LIST;
import static com.renvozo.library.analytics.base.content.Switcher.LOCATION;
import static com.renvozo.library.analytics.base.content.Switcher.NETWORK;
import static com.renvozo.library.analytics.base.content.Switcher.WIFI;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import app.utils.SdkUtilsKt;
import app.base.BaseInitializable;
import app.context.TeemoContext;
import app.observer.ObserverInjector;
import app.observer.ObserverList;
import app.observer.SwitcherListener;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;
import app.misc.util.AppUtils3;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import analytics.log.TeemoLog;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@RestrictTo(LIBRARY_GROUP)
public class SwitcherManager extends BaseInitializable implements ObserverInjector<SwitcherListener> {
    public final Set<String> pendingKeys = new HashSet<>();
    /**
     * Local configuration; the constructor makes sure NETWORK is present, defaulting to true.
     */
    public final ArrayMap<Switcher, Boolean> switchers;
    @NonNull
    public final StorageManager2 storage;
    /**
     * volatile, so readers on other threads see the latest reference that loadPermissions assigns.
     */
    public volatile JsonData permissionJson;
    public volatile String cachedJson;
    public ObserverList<SwitcherListener> injector;

    /**
     * Loads {@link #permissionJson} and {@link #cachedJson} from storage and applies the local switchers.
     */
    @WorkerThread
    public void loadPermissions() {
        final StorageManager2 s = storage;

        // Stored JSON is used only when non-empty; otherwise a fresh object is built from local
        // values alone.
        String json = s.get(StorageKey.SWITCHER);
        if (!TextUtils.isEmpty(json)) {
            permissionJson = SdkUtilsKt.parseJsonObject(json);

            // With overrideRemote true, every listed key is overwritten by its local value and
            // unset ones become false, so stored values for these four keys do not survive the
            // load.
            if (applySwitchers(permissionJson, true, NETWORK, LOCATION, WIFI, APP_LIST)) {
                json = permissionJson.toString();
                cachedJson = json;

                final TeemoContext tc = TeemoContext.getInstance();
                // The merged string is written back to storage only in debug mode; otherwise
                // storage keeps its earlier text.
                if (tc != null && tc.debugMode) {
                    s.put(StorageKey.SWITCHER, json);
                }
            } else {
                // nothing changed
                cachedJson = json;
            }
        } else {
            final JSONObject jo = new JSONObject();
            final JsonData jd = new JsonWrapper(jo);
            applySwitchers(jd, true, NETWORK, LOCATION, WIFI, APP_LIST);

            json = jd.toString();
            cachedJson = json;
            // In this branch isInitialized becomes true at this assignment.
            permissionJson = jd;
        }

    }

    @Override
    public void initialize() {
        loadPermissions();
        // initLatch is released only after loadPermissions returns, so waiters proceed once the
        // JSON is loaded; an exception during loading skips the countdown.
        initLatch.countDown();
    }

    @Override
    public boolean isInitialized() {
        return permissionJson != null;
    }

    public SwitcherManager(@NonNull StorageManager2 storage,
                           ArrayMap<Switcher, Boolean> switchers) {
        this.storage = storage;
        // A null map is replaced by an empty one. A given map is kept and changed in place, so the
        // caller's map gains NETWORK=true when it had no entry.
        if (switchers == null) {
            switchers = new ArrayMap<>(0);
        }
        this.switchers = switchers;
        if (switchers.get(NETWORK) == null) {
            switchers.put(NETWORK, true);
        }
    }

    /**
     * @return true if any switcher was written to the json.
     */
    public final boolean applySwitchers(@NonNull final JsonData jd, final boolean overrideRemote,
                                        Switcher... switchers) {
        boolean updated = false;
        // A null json logs an error and reports no change.
        if (jd == null) {
            TeemoLog.error("PERM", "unknown json null");
            return false;
        }

        for (Switcher sa : switchers) {
            final Boolean local = this.switchers.get(sa);

            // Override mode writes every listed switcher, using false for an unset local value,
            // and always counts it as an update.
            if (overrideRemote) {
                final String key = sa.getName();
                final boolean value = local != null ? local : false;
                ((JsonWrapper) jd).putBoolean(key, value);
            } else {
                // Merge mode skips keys with no local value and writes only when the local value
                // differs from the stored one, where a missing key reads as false. For example,
                // local true with the key absent is written and counted, while local false with
                // the key absent is skipped.
                if (local == null) {
                    // local config unspecified
                    continue;
                }

                final boolean localValue = local;

                final String key = sa.getName();
                final JsonWrapper wj = (JsonWrapper) jd;
                if (localValue == wj.getBoolean(key, false)) {
                    // nothing change
                    continue;
                }

                wj.putBoolean(sa.getName(), local);
            }

            updated = true;
        }

        return updated;
    }

    @Override
    public void inject(ObserverList<SwitcherListener> observer) {
        injector = observer;
    }

    /**
     * @return true if the switcher is turned on
     */
    public final boolean getSwitcherState(Switcher switcher) {
        final Boolean b = switchers.get(switcher);
        // An unconfigured switcher reads as off; NETWORK reads as on unless it was configured
        // otherwise, because the constructor fills it in.
        return b != null ? b : false;
    }

    /**
     * Update in-memory cache: {@link #permissionJson}, if on-disk content is changed.
     */
    @WorkerThread
    public final void refreshPermissions() {
        // An empty stored value never clears the in-memory state.
        final String json = storage.get(StorageKey.SWITCHER);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Skipped when isEqualOrEmpty matches the stored text to cachedJson; otherwise
        // loadPermissions runs again.
        if (AppUtils3.isEqualOrEmpty(json, cachedJson)) {
            return;
        }

        loadPermissions();
    }
}
