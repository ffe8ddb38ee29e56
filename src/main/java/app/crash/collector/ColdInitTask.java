/*
 * Reports the appcia_mtcrash_init event through EventTracker.reportMap when run, with an empty
 * parameter map and both flags false.
 */
package app.crash.collector;

import kotlin.collections.CollectionsKt;

public final class ColdInitTask implements Runnable {
    public static final ColdInitTask instance = new ColdInitTask();

    @Override
    public final void run() {
        EventTracker.reportMap("appcia_mtcrash_init", kotlin.collections.MapsKt.emptyMap(), false, false);
    }
}
