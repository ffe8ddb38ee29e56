/*
 * Sets up launch tracking and then APM. The launch config tracks cold and hot starts, services and
 * fragments, the listener is chosen by process, and Apm.initApm runs last. Debug mode follows
 * AppMode.defaultMode and is true unless the mode is 3.
 */
package app.account.init;

import android.app.Application;

import app.launch.AppLaunch;
import app.launch.listener.LaunchListener;
import app.launch.listener.MainLaunchListener;
import app.launch.listener.SubProcessLaunchListener;
import c.v.g.e.b.util.ProcessUtils;
import app.net.url.AppMode;

import com.renvozo.library.optimus.apm.Apm;

public final class ApmInitializer extends AppInitializer {
    
    @Override
    public void onInit(Application application, int appMode) {
        AppLaunch.Config config = new AppLaunch.Config(application);
        config.debugMode = !(AppMode.defaultMode == 3);
        config.logLevel = 2;
        config.trackServices = true;
        config.trackColdStart = true;
        config.trackFragments = true;
        config.trackHotStart = true;
        config.reportEnabled = true;
        config.batchSize = 30;

        // Any earlier listener is released before it is replaced, so a repeated init does not
        // leave the old listener alongside the new one.
        LaunchListener launch = AppLaunch.launchListener;
        if (launch != null) {
            launch.release();
        }
        boolean isMainProcess2 = ProcessUtils.isMainProcess(config.application);
        AppLaunch.launchListener = isMainProcess2
                ? new MainLaunchListener(config.application, config)
                : new SubProcessLaunchListener(config.application, config);
        Apm.initApm(application);
    }

    /**
     * Returning true makes AppInitializer.init2 skip this initializer until the user agreement is
     * accepted.
     */
    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }
}
