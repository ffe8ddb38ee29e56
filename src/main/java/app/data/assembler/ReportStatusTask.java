/*
 * Passes a foreground change to the trigger observers' proxy as code 102 for foreground or 101 for
 * background.
 */
package app.data.assembler;

import app.observer.IntCallback;

/**
 * Reports a foreground (102) or background (101) event.
 */
public final class ReportStatusTask implements Runnable {

    public final boolean enabled;

    public ReportStatusTask(boolean enable) {
        enabled = enable;
    }

    @Override
    public void run() {
        boolean isForeground = enabled;
        IntCallback listenerHolder = DataFinderContext.triggerObservers.getProxy();
        listenerHolder.onResult(isForeground ? 102 : 101);
        // Only the switch to background also flushes CaseCounter, after the observers have been
        // notified.
        if (!isForeground) {
            CaseCounter counter = CaseCounter.instance;
            CaseCounter.flush();
        }
    }
}
