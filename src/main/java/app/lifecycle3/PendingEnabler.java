/*
 * Delayed task whose only effect is to mark, through ActivityWatcher.pendingRecord, that the wait
 * after the last activity stopped has elapsed.
 */
package app.lifecycle3;

public final class PendingEnabler implements Runnable {
    public static final PendingEnabler INSTANCE = new PendingEnabler();

    @Override
    public final void run() {
        ActivityWatcher.pendingRecord = true;
    }
}
