// Stands in for the vendor data-finder SDK's agent of the other processes (see AbsAgent.java
// beside it): as the tree's own, it changes no switch and no enabled state. Remove once the tree's
// data finder compiles.
package app.data.assembler;

import app.tracking.TrackerConfig;

import com.renvozo.library.analytics.base.content.Switcher;

public final class SetupSubAgent extends AbsAgent {
    public SetupSubAgent(TrackerConfig config) {
        super(config);
    }

    @Override
    public void setSwitcherEnabled(Switcher switcher, boolean enabled) {
    }

    @Override
    public void setAgentEnabled(boolean enabled) {
    }
}
