package lib.core.sdk.monitor.launch;

import android.app.Activity;

import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

/**
 * Installs the launch recorder's window callback on the first created activity, posted to the UI
 * thread when that activity was created off it.
 */
public final class ReportObserver implements Runnable {

    private final AppLaunchRecorderImpl recorder;
    private final Activity activity;

    public ReportObserver(AppLaunchRecorderImpl recorder, Activity activity) {
        this.recorder = recorder;
        this.activity = activity;
    }

    @Override
    public void run() {
        recorder.registerWindowCallback(activity);
    }
}
