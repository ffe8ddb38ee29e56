// Stands in for the vendor data-finder SDK's entry (app.tracking.CaseTracker): the tree's own waits
// in src/pending with the SDK (see stubs/java/app/data/assembler/AbsAgent.java). Only what the
// app's AppInit uses: the process-wide agent. Remove once the tree's data finder compiles.
package app.tracking;

import app.data.assembler.AbsAgent;

public final class CaseTracker {
    public static final CaseTracker INSTANCE = new CaseTracker();
    public static volatile AbsAgent sTracker;

    private CaseTracker() {
    }
}
