/*
 * Runs CropHprofCache.INSTANCE.init() on whichever thread executes this task.
 */
package app.crash.oom;

public final class OomInitTask implements Runnable {
    public static final OomInitTask instance = new OomInitTask();

    @Override
    public final void run() {
        CropHprofCache.INSTANCE.init();
    }
}
