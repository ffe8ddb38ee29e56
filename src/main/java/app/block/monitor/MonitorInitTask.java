/*
 * Sets up stack sampling for a monitor. It sizes and creates the sampler's loop file under the app
 * files directory, then schedules the monitor's StackCollectTask on TraceScheduler's executor at a
 * fixed rate of sampleIntervalNanos. Running it again replaces both the sampler and the earlier
 * schedule.
 */
package app.block.monitor;

import android.content.Context;

import trace.config.TraceConfig;
import trace.worker.LoopFileHelper;
import trace.worker.TraceScheduler;

import java.io.File;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MonitorInitTask implements Runnable {
    public final BelvaRen monitor;
    public final Context context;

    @Override
    public final void run() {
        BelvaRen monitor = this.monitor;
        Context context = this.context;
        long threshold = monitor.blockThresholdNanos;
        long samplePeriod = monitor.sampleIntervalNanos;
        // This is twice the number of samples in one threshold window; for example, 5 s over 1.25
        // s gives 4, so length is 8.
        int length = (int) (threshold / samplePeriod) * 2;
        // This is the number of intervals in uploadLimit seconds; for example, 30 s over 1.25 s
        // gives 24.
        int maxSamples = (int) (TraceConfig.uploadLimit * 1000000000L / samplePeriod);

        String dir = context.getFilesDir().getAbsolutePath() + File.separator + "appcia_trace_floop";

        // For example, with length 8 and maxSamples 24, 8 is not above 12, so the sampler gets (8,
        // 24). A length of 24 or more is cut down to maxSamples.
        if (length >= maxSamples) {
            monitor.sampler = new LoopFileHelper(maxSamples, maxSamples + 10, dir);
        } else {
            if (length > maxSamples / 2) {
                monitor.sampler = new LoopFileHelper(length, maxSamples + 5, dir);
            } else {
                monitor.sampler = new LoopFileHelper(length, maxSamples, dir);
            }
        }

        TraceScheduler scheduler = TraceScheduler.instance;
        ScheduledThreadPoolExecutor executor = TraceScheduler.executor;
        // Cancelling the old run's future first keeps only one sampling task scheduled (remove
        // can't find the task inside it). Clearing both flags stops stale state from blocking the
        // new runs.
        executor.remove(monitor.sampleTask);
        synchronized (monitor) {
            if (monitor.sampleFuture != null) {
                monitor.sampleFuture.cancel(false);
            }
            monitor.collecting = false;
            monitor.reporting = false;
        }

        Runnable sampleTask = monitor.sampleTask;
        long sampleIntervalNanos = monitor.sampleIntervalNanos;
        // The first sample runs one interval after scheduling, not right away.
        monitor.sampleFuture = executor.scheduleAtFixedRate(sampleTask, sampleIntervalNanos,
                sampleIntervalNanos, TimeUnit.NANOSECONDS);
    }

    public MonitorInitTask(BelvaRen monitor, Context context) {
        this.monitor = monitor;
        this.context = context;
    }


}
