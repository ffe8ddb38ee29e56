package app.launch.listener;

import android.app.Application;

import app.launch.AppLaunch;

import director.DirectorImpl;

/**
 * The APM director of the main process (DirectorImpl): it starts the launch, disk space, memory and
 * block monitors and the crash collector from the app's start, and reports the launch through APM
 * once the launch recorder holds it.
 */
public final class MainLaunchListener extends DirectorImpl {

    public MainLaunchListener(Application application, AppLaunch.Config config) {
        super(application, config);
    }
}
