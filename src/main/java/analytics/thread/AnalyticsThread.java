/*
 * Provides one shared task queue backed by its own named JobThread, and reports the queue ready
 * only when TeemoContext exists and is initialized.
 */
package analytics.thread;

import app.base.JobThread;
import app.context.TeemoContext;

import app.base.AbstractTaskQueue;

public final class AnalyticsThread extends AbstractTaskQueue {

    public static final AnalyticsThread INSTANCE = new AnalyticsThread();

    public AnalyticsThread() {
        super(new JobThread("MTAnalytics-Thread"));
    }

    @Override
    public boolean isContextReady() {
        TeemoContext context = TeemoContext.getInstance();
        return context != null && context.isInitialized();
    }
}
