package app.crash.collector;

import d.g.l_2;

public final class HotInitTask implements Runnable {
    public static final HotInitTask instance = new HotInitTask();

    @Override
    public final void run() {
        // Unlike the sub-process events, this one carries no process name.
        EventTracker.reportMap(EventTracker.instance, "appcia_mtcrash_hot_init", l_2.m(), false, false, 8);
    }
}
