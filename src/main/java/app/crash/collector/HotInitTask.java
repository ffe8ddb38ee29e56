/*
 * Reports the appcia_mtcrash_hot_init event through EventTracker.reportMap when run, with an empty
 * parameter map and both flags false.
 */
package app.crash.collector;

import kotlin.collections.CollectionsKt;

public final class HotInitTask implements Runnable {
    public static final HotInitTask instance = new HotInitTask();

    @Override
    public final void run() {
        EventTracker.reportMap("appcia_mtcrash_hot_init", kotlin.collections.MapsKt.emptyMap(), false, false);
    }
}
