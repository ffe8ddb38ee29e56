/*
 * One periodic sampling tick. In the foreground, when no report or earlier tick is running, it
 * dumps stack info and writes it with AnrMonitor.lastHeartbeat to the monitor's sampler. The
 * collecting and reporting flags, checked under the monitor lock, keep ticks from overlapping each
 * other or a report.
 */
package app.block.monitor;

import android.os.SystemClock;
import android.util.Log;

import app.misc.util.AppUtils3;
import c.v.g.e.b.logging.Logger2;
import belvaren.anr.AnrMonitor;
import trace.worker.LoopFileHelper;

public final class StackCollectTask implements Runnable {
    public final BelvaRen monitor;

    @Override
    public final void run() {
        BelvaRen monitor = this.monitor;
        boolean inBackground = monitor.inBackground;
        if (!inBackground) { // Ignore sampling work when in background.

            synchronized (monitor) {
                // The check and the set happen under one lock, so a report starting, or a slow
                // earlier tick, makes this tick return.
                if (monitor.reporting || monitor.collecting) {
                    Logger2.debug("BelvaRen", "last turn not end!");
                    return;
                }
                monitor.collecting = true;
            }

            LoopFileHelper sampler = monitor.sampler;
            // The sampler is null until MonitorInitTask has run. In this branch collecting stays
            // true, and only MonitorInitTask clears it.
            if (sampler == null) {
                Logger2.debug("BelvaRen", "Not ready!");
            } else {
                boolean isDebug = true;
                // At debug level the same write is done, with its time logged as well.
                if (Logger2.level <= Log.DEBUG) {
                    long cost = SystemClock.uptimeMillis();
                    sampler = monitor.sampler;
                    if (sampler != null) {
                        String dump = AppUtils3.dumpStackInfo();
                        sampler.write(dump, AnrMonitor.lastHeartbeat);
                    }
                    if (!Logger2.active || Logger2.level > Log.DEBUG) {
                        isDebug = false;
                    }
                    if (isDebug) {
                        Logger2.debug("BelvaRen", "stack collect cost:" + (SystemClock.uptimeMillis() - cost));
                    }
                } else {
                    String dump = AppUtils3.dumpStackInfo();
                    sampler.write(dump, AnrMonitor.lastHeartbeat);
                }

                synchronized (monitor) {
                    // Clearing the flag lets the next scheduled tick sample.
                    monitor.collecting = false;
                }
            }
        }

    }

    public StackCollectTask(BelvaRen monitor) {
        this.monitor = monitor;
    }
}
