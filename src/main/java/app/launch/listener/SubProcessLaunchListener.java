package app.launch.listener;

import android.app.Application;

import app.launch.AppLaunch;

/**
 * The launch director of a process other than the main one: such a process shows no launch, so
 * there is nothing to report; it only keeps the device id for the APM events of the process.
 */
public final class SubProcessLaunchListener implements LaunchListener {

    private final Application application;
    private final AppLaunch.Config config;

    public SubProcessLaunchListener(Application application, AppLaunch.Config config) {
        this.application = application;
        this.config = config;
    }

    @Override
    public void start() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setGid(String gid) {
        config.channel = gid;
    }
}
