/*
 * Runnable singleton that records one fixed tracking case, "appcia_slow_init", through CaseTracker
 * each time it runs.
 */
package belvaren.anr;

import app.tracking.CaseTracker;

public final class SlowInitReporter implements Runnable{

    public static final SlowInitReporter INSTANCE = new SlowInitReporter();

    @Override
    public final void run() {
        CaseTracker caseTracker = CaseTracker.INSTANCE;
        caseTracker.track(2, 1, "appcia_slow_init", 103);
    }
}
