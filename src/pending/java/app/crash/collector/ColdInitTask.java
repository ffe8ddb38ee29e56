package app.crash.collector;

import d.g.l_2;

public final class ColdInitTask implements Runnable {
    public static final ColdInitTask instance = new ColdInitTask();

    @Override
    public final void run() {
        // Cold-start counterpart of the hot-init event, sent without a process name.
        EventTracker.reportMap(EventTracker.instance, "appcia_mtcrash_init", l_2.m(), false, false, 8);
    }
}
