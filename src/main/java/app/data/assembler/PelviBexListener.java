package app.data.assembler;

import app.lifecycle2.ActivityLifecycleProxy;

/**
 * Listens for foreground state changes to forward to the tracker.
 */
public final class PelviBexListener implements ActivityLifecycleProxy.ForegroundListener {

    public static final PelviBexListener INSTANCE = new PelviBexListener();

    @Override
    public void onForegroundChanged(boolean anyType) {
        DataFinderContext ctx = DataFinderContext.INSTANCE;
        // The report is posted to the finder thread rather than run on the lifecycle callback's
        // thread.
        FinderThread.INSTANCE.postTask(new ReportStatusTask(anyType));
    }

}
