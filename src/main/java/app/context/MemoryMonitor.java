package app.context;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import app.base.Initializable;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.observer.ObserverList;
import app.observer.SwitcherListener;
import app.storage2.StorageKey;
import app.storage2.StorageManager2;

import com.renvozo.library.analytics.base.content.Switcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The analytics context's switcher states: the stored permission JSON (StorageKey.SWITCHER), the
 * host's defaults, and the names already known to be on (pendingKeys).
 */
public class MemoryMonitor implements Initializable {
    public final StorageManager2 storage;
    @Nullable
    public final ArrayMap<Switcher, Boolean> defaults;
    public volatile JsonData permissionJson;
    public final Set<String> pendingKeys = Collections.synchronizedSet(new HashSet<String>());
    public ObserverList<SwitcherListener> injector;
    private volatile String loadedText;
    private volatile boolean initialized;

    public MemoryMonitor(StorageManager2 storage, @Nullable ArrayMap<Switcher, Boolean> defaults) {
        this.storage = storage;
        this.defaults = defaults;
    }

    @Override
    public void initialize() {
        loadCache();
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    /** Reads the stored permissions once. */
    public void loadCache() {
        if (permissionJson == null) {
            refreshPermissions();
        }
    }

    /** Reads the stored permissions again when the stored text changed. */
    public synchronized void refreshPermissions() {
        String text = storage.get(StorageKey.SWITCHER);
        if (permissionJson != null && TextUtils.equals(text, loadedText)) {
            return;
        }
        JSONObject json;
        try {
            json = TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        loadedText = text;
        permissionJson = new JsonWrapper(json);
    }

    /** The host's default for a switcher without a stored state; off when it has none. */
    public boolean getSwitcherState(Switcher switcher) {
        Boolean state = defaults != null ? defaults.get(switcher) : null;
        return state != null && state;
    }
}
