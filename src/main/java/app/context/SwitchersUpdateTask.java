/*
 * Runnable that marks a batch of switchers as known and, when force is set, turns on each one that
 * reads as off. It reloads the MemoryMonitor cache and permissions first, so the loop sees the
 * current permissionJson. Switchers whose isPelviBexOnly() is true are skipped. Only when
 * something changed does it write permissionJson back to storage under StorageKey.SWITCHER and
 * call onSwitchersChanged on the injector listeners with the whole input array.
 */
package app.context;

import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;
import app.observer.ObserverList;
import app.observer.SwitcherListener;
import app.storage2.StorageKey;

import com.renvozo.library.analytics.base.content.Switcher;

import org.json.JSONObject;

public class SwitchersUpdateTask implements Runnable {
    public final MemoryMonitor manager;
    public final boolean force;
    public final Switcher[] switchers;

    public SwitchersUpdateTask(MemoryMonitor manager, boolean force, Switcher[] switchers) {
        this.manager = manager;
        this.force = force;
        this.switchers = switchers;
    }

    @Override
    public void run() {
        manager.loadCache();
        manager.refreshPermissions();
        boolean modified = false;
        for (Switcher switcher : this.switchers) {
            if (!switcher.isPelviBexOnly()) {
                JsonData json = manager.permissionJson;
                // modified becomes true when add reports a change. For example, with force false
                // and two switchers, one already in pendingKeys and one new, modified ends true
                // and both switchers are passed to the listeners.
                modified |= manager.pendingKeys.add(switcher.getName());
                // Without force, or while permissionJson is null, the stored values are left
                // alone.
                if (force && json != null) {
                    String name = switcher.getName();
                    boolean state = manager.getSwitcherState(switcher);
                    JsonWrapper wrapper = (JsonWrapper) json;
                    // switchers that are off get turned on
                    if (!wrapper.getBoolean(name, state)) {
                        wrapper.putBoolean(switcher.getName(), true);
                        modified = true;
                    }
                }
            }
        }
        if (modified) {
            MemoryMonitor self = this.manager;
            // Persisting is skipped when there is no permission JSON, but listeners are still
            // told.
            if (self.permissionJson != null) {
                JSONObject permJson = ((JsonWrapper) self.permissionJson).getJson();
                self.storage.put(StorageKey.SWITCHER, permJson.toString());
            }
            MemoryMonitor self2 = this.manager;
            Switcher[] switchers = this.switchers;
            ObserverList<SwitcherListener> listeners = self2.injector;
            // injector stays null until StartupTask has run, and in that case no listener is
            // notified.
            if (listeners != null && listeners.size() > 0) {
                listeners.getProxy().onSwitchersChanged(switchers);
            }
        }
    }
}
