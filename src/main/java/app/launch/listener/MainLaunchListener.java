package app.launch.listener;

import android.app.Application;

import app.launch.AppLaunch;

import c.v.g.e.b.plugin.Refreshable;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;
import com.renvozo.library.optimus.apm.Apm;

import crash.collector.CrashConfig;
import crash.collector.MtCrashCollector;

import org.json.JSONObject;

/**
 * The launch director of the main process: the launch recorder asks it to report once the main
 * page showed (or the app went to the background), and it hands the recorder's launch statistics
 * to APM, once per launch.
 */
public final class MainLaunchListener implements LaunchListener, Refreshable {

    private final Application application;
    private final AppLaunch.Config config;
    private final Apm apm;
    private boolean reported;

    public MainLaunchListener(Application application, AppLaunch.Config config) {
        this.application = application;
        this.config = config;
        this.apm = new Apm.Builder(application).build();
        AppLaunchRecorderImpl recorder = config.recorder;
        if (recorder != null && config.trackColdStart) {
            recorder.reportListener = this;
        }
        // Crash collection is set up last, as the APM director does (DirectorImpl.initCrash): on
        // while the crash switch (trackFragments) is, with no cloud control to override it here.
        if (config.trackFragments) {
            CrashConfig crashConfig = new CrashConfig();
            crashConfig.started = config.debugMode;
            crashConfig.application = application;
            crashConfig.oomEnabled = config.trackWarmStart;
            MtCrashCollector.init(crashConfig);
        }
    }

    @Override
    public void refresh() {
        start();
    }

    /** Reports the launch the recorder holds, when it is complete and reports are enabled. */
    @Override
    public synchronized void start() {
        AppLaunchRecorderImpl recorder = config.recorder;
        if (reported || !config.reportEnabled || recorder == null || !recorder.isReady()) {
            return;
        }
        JSONObject launch = recorder.fetchJson();
        if (launch == null) {
            return;
        }
        reported = true;
        if (config.debugMode) {
            LogUtils.dTag("MainLaunchListener", "launch report: " + launch);
        }
        apm.uploadAsync("app_start_stat", launch, null, null);
    }

    @Override
    public void release() {
        AppLaunchRecorderImpl recorder = config.recorder;
        if (recorder != null && recorder.reportListener == this) {
            recorder.reportListener = null;
        }
    }

    @Override
    public void setGid(String gid) {
        config.channel = gid;
        apm.getApmContext().setGid(gid);
    }
}
