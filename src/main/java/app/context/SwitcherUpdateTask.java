/*
 * Background check for one switcher, posted by TeemoContext.isSwitcherOn when the switcher reads
 * as on. When permissionJson still holds true for the name, with getSwitcherState as fallback, the
 * name goes into pendingKeys. After that, isSwitcherOn answers true without reading the JSON.
 */
package app.context;

import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;

import com.renvozo.library.analytics.base.content.Switcher;

public class SwitcherUpdateTask implements Runnable {
    public final MemoryMonitor manager;
    public final Switcher switcher;

    public SwitcherUpdateTask(MemoryMonitor manager, Switcher switcher) {
        this.manager = manager;
        this.switcher = switcher;
    }

    @Override
    public void run() {
        JsonData json = manager.permissionJson;
        String key = switcher.getName();
        boolean state = manager.getSwitcherState(switcher);
        if (((JsonWrapper) json).getBoolean(key, state)) {
            manager.pendingKeys.add(switcher.getName());
        }
    }
}
