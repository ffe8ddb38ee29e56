/*
 * Detects main-thread stalls by comparing the timestamps of consecutive Choreographer frames. The
 * frame callback posts itself again on every normal frame. When the gap since the previous frame
 * is longer than blockThresholdNanos, it hands a BlockReportTask to TaskExecutor and stops posting
 * itself, so monitoring only resumes after another start() call. Its public flags are shared with
 * the sampling and report tasks, which run on other threads.
 */
package app.block.monitor;

import android.content.Context;
import android.view.Choreographer;

import app.concurrent.TaskExecutor;
import trace.config.TraceConfig;
import trace.worker.LoopFileHelper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BelvaRen {
    public Context context;

    public volatile boolean firstFrame = true;

    public AtomicBoolean started = new AtomicBoolean(false);

    public boolean monitoring;
    public volatile boolean collecting;
    public int reportCount;
    public volatile boolean reporting;

    public final Runnable sampleTask;
    /** The scheduled run of sampleTask, cancelled when MonitorInitTask schedules it again. */
    public ScheduledFuture<?> sampleFuture;
    public LoopFileHelper sampler;
    public boolean inBackground;

    public volatile long lastFrameTimeNanos;

    /**
     * TraceConfig.threshold is taken as seconds; for example, 5 gives 5,000,000,000 ns.
     */
    public final long blockThresholdNanos = TraceConfig.threshold * 1000 * 1000 * 1000L;
    public final long sampleIntervalNanos;

    public final Choreographer.FrameCallback frameCallback;

    public final void start() {
        if (!TraceConfig.enabled) {
            return;
        }
        firstFrame = true;
        monitoring = true;
        inBackground = false;
        // Removing the callback before posting it keeps a repeated start() from queuing it twice.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    public BelvaRen() {
        long test = blockThresholdNanos / TraceConfig.threadCount;
        // For example, a 5 s threshold with threadCount 4 gives 1.25 s, while threadCount 20 gives
        // 0.25 s, which is raised to 0.5 s.
        sampleIntervalNanos = test <= 500000000L ? 500000000L : test; // Sampling interval >= 0.5s
        frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                if (!monitoring) {
                    return;
                }

                // A zero means no frame has been seen yet, so the first gap comes out as 0.
                if (lastFrameTimeNanos == 0L) {
                    lastFrameTimeNanos = frameTimeNanos;
                }

                long diff = frameTimeNanos - lastFrameTimeNanos;

                // start() sets firstFrame, because lastFrameTimeNanos may still hold a time from
                // before monitoring stopped, and that stale gap must not count as a block.
                if (diff > blockThresholdNanos && !firstFrame) {
                    BelvaRen monitor = BelvaRen.this;
                    long prevFrameTime = lastFrameTimeNanos;

                    TaskExecutor.executeSafely(new BlockReportTask(monitor, frameTimeNanos, prevFrameTime));
                    lastFrameTimeNanos = frameTimeNanos;
                    firstFrame = false;
                    // The callback is not posted again here, so frame checks stay off until
                    // start() runs again.
                    Choreographer.getInstance().removeFrameCallback(this);
                } else {
                    lastFrameTimeNanos = frameTimeNanos;
                    firstFrame = false;
                    Choreographer.getInstance().postFrameCallback(this);
                }

            }
        };
        sampleTask = new StackCollectTask(this);
    }
}
