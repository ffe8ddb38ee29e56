/*
 * Reports the appcia_mtcrash_sub_init event with one parameter, process_name, taken from
 * ProcessUtils.getProcessName2(), and both flags false.
 */
package app.crash.collector;

import c.v.g.e.b.util.ProcessUtils;

import java.util.HashMap;

public final class SubProcessInitTask implements Runnable {
    public static final SubProcessInitTask instance = new SubProcessInitTask();

    @Override
    public final void run() {
        HashMap params = new HashMap<>(4);
        params.put("process_name", ProcessUtils.getProcessName2());
        EventTracker.reportMap("appcia_mtcrash_sub_init", params, false, false);
    }
}
