/*
 * Holds shared tracing state: the uptime when the class loaded, and a heartbeat that a task on the
 * trace scheduler's executor refreshes every 10 ms. mergeStackInfo builds a StackItem in one of
 * two ways: it dumps every thread at once, or, given a LoopFileHelper, it reads the stored stack
 * file nearest a requested start time. stop turns tracing off for all TraceConfig readers and
 * cancels the heartbeat.
 */
package belvaren.anr;

import android.os.Looper;
import android.os.SystemClock;

import app.misc.util.AppUtils3;

import c.v.g.e.b.logging.Logger2;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import trace.config.TraceConfig;
import trace.model.StackItem;
import trace.worker.LoopFileHelper;
import trace.worker.TraceScheduler;

public class AnrMonitor {

    /**
     * Set once at class initialisation; mergeStackInfo adds its start argument to this, so start
     * is an offset from that moment.
     */
    public static final long startUptime = SystemClock.uptimeMillis();
    public static long[] stopMonitor = new long[TraceConfig.maxSamples];
    public static int[] sampleIndexes;
    /**
     * Written only by the 10 ms heartbeat task; volatile so readers on other threads see its
     * latest write.
     */
    public static volatile long lastHeartbeat;
    public static ConcurrentHashMap<String, String> pendingData;
    public static ScheduledFuture<?> heartbeatFuture;

    /**
     * With no helper, the result is a fresh dump of all threads tagged with requestAt. Otherwise
     * requestAt - end shifts uptime values onto requestAt's clock. Example: startUptime 1000 and
     * start 500 give actualStart 1500; stored times [1200, 1600, 2000] select 1600, and if
     * requestAt - end is 10000 the item carries 11600. When nothing is found, an item with two
     * empty strings is returned instead of null.
     */
    public static StackItem mergeStackInfo(LoopFileHelper loopFileHelper, long start, long end, long requestAt) {
        long beginTime = SystemClock.uptimeMillis();
        StackItem stackItem = null;
        if (loopFileHelper == null) {
            String dumpAllThreads = AppUtils3.dumpStackInfo();
            String requestTime = String.valueOf(requestAt);
            stackItem = new StackItem(dumpAllThreads, requestTime);
        } else {
            long actualStart = startUptime + start;
            synchronized (loopFileHelper) {
                File file = loopFileHelper.dirFile;
                if (file == null) {
                    Logger2.warn("LoopFileHelper", "g c parent dir is not ready!");
                } else if (loopFileHelper.timestamps.size() > 0) {
                    // First stored file at or after the start; the last one if none is
                    long time = -1;
                    int index = 0;
                    while (true) {
                        if (index >= loopFileHelper.timestamps.size()) {
                            break;
                        }
                        Object storedTime = loopFileHelper.timestamps.get(index);
                        Intrinsics.checkNotNullExpressionValue(storedTime, "storedFileNames[index]");
                        long foundTimeRange = ((Number) storedTime).longValue();
                        time = foundTimeRange;
                        if (foundTimeRange < actualStart) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    // The list is non-empty here, so time holds a stored value; this test skips
                    // only a negative one.
                    if (time >= 0) {
                        long startDiff = requestAt - end;
                        String requireDate = String.valueOf(new Date(actualStart + startDiff));
                        long foundTime = time + startDiff;
                        Logger2.log(3, "LoopFileHelper", null,
                                "require at " + requireDate + ",found at " + new Date(foundTime) + "\n");
                        String fileName = "" + time;
                        // The file is named by the raw stored timestamp, not the shifted time, and
                        // is read with a buffer size of 1024.
                        String readFileToString = AppUtils3.readFileToString(new File(file, fileName), 1024);
                        Intrinsics.checkNotNullExpressionValue(readFileToString, "readFile(\n              …BUFFER_SIZE\n            )");
                        String foundTimeText = String.valueOf(foundTime);
                        stackItem = new StackItem(readFileToString, foundTimeText);
                    }
                }
            }
        }
        Logger2.debug("AnrTrace", "mergeStackInfo cost:" + (SystemClock.uptimeMillis() - beginTime));
        return stackItem == null ? new StackItem("", "") : stackItem;
    }

    /**
     * Clears the global enabled flag first, then cancels with interrupt; a failure in cancel is
     * logged, not thrown. Calling this is a first use of the class, so if nothing touched
     * AnrMonitor before, the static block schedules the heartbeat just before it is cancelled.
     */
    public static void stop() {
        TraceConfig.enabled = false;
        try {
            ScheduledFuture<?> scheduledFuture = heartbeatFuture;
            if (scheduledFuture != null) {
                Logger2.debug("AnrTrace", "scheduledFuture.cancel:" + scheduledFuture.cancel(true));
            }
        } catch (Throwable error) {
            Logger2.warn("AnrTrace", error.toString());
        }
    }

    static {
        Looper mainLooper = Looper.getMainLooper();
        Thread thread = mainLooper.getThread();
        thread.getId();
        lastHeartbeat = SystemClock.uptimeMillis();
        pendingData = new ConcurrentHashMap<>();
        TraceScheduler traceScheduler = TraceScheduler.instance;
        // Runs at a fixed rate every 10 ms after a 10 ms delay; the returned future is the one
        // stop cancels.
        heartbeatFuture = TraceScheduler.executor.scheduleAtFixedRate(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AnrMonitor.lastHeartbeat = SystemClock.uptimeMillis();
            }
        }, 10L, 10L, TimeUnit.MILLISECONDS);
    }
}
