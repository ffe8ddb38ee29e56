// Stands in for the vendor data-finder SDK's main-process agent (see AbsAgent.java beside it).
// Remove once the tree's data finder compiles.
package app.data.assembler;

import app.tracking.TrackerConfig;

public final class SetupMainAgent extends AbsAgent {
    public SetupMainAgent(TrackerConfig config) {
        super(config);
    }
}
