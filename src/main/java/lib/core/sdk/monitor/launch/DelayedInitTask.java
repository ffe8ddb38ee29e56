package lib.core.sdk.monitor.launch;

import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

/**
 * The launch recorder's setup, posted 500 ms after init: from then on the recorder counts the
 * launch as running, so the first started activity stamps the app init time if it is still unset.
 */
public final class DelayedInitTask implements Runnable {

    private final AppLaunchRecorderImpl recorder;

    public DelayedInitTask(AppLaunchRecorderImpl recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.isLaunching = true;
    }
}
