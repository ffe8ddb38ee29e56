// Stands in for the vendor data-finder SDK's tracking agent (app.data.assembler.AbsAgent): the
// tree's own agent waits in src/pending (its setup, cloud control and upload need the SDK's payload
// encoder, cloud controller, crypto and storage classes, absent from the tree). Only what the app's
// AppInit calls: an agent built from a TrackerConfig whose switches and enabled state it keeps;
// nothing is collected or uploaded. Remove this file once the tree's data finder compiles.
package app.data.assembler;

import app.tracking.TrackerConfig;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsAgent {
    public final String agentName;
    public final TrackerConfig config;
    /** The switches as the config set them and the app changed them since. */
    public final Map<Switcher, Boolean> switchers = new HashMap<>();
    public volatile boolean agentEnabled;

    public AbsAgent(TrackerConfig config) {
        this.agentName = getClass().getSimpleName();
        this.config = config;
        switchers.putAll(config.switchers);
        agentEnabled = config.enabled;
    }

    public void setSwitcherEnabled(Switcher switcher, boolean enabled) {
        synchronized (switchers) {
            switchers.put(switcher, enabled);
        }
    }

    public void setAgentEnabled(boolean enabled) {
        agentEnabled = enabled;
    }
}
