package com.milera.community.apm;

import android.app.Activity;

import com.milera.community.start.AppStart;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import common.vendor.apm.report.CiaReportManager;
import standin.server.StandInServer;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Job 80: once the user agreed, the APM director (ApmInitializer's launch listener) hooks the
 * launch recorder; a launch the user leaves before the home page showed is taken for its report
 * (handed to APM once: the recorder is no longer ready), and APM uploads it to the stand-in's
 * APM collector.
 */
@RunWith(RobolectricTestRunner.class)
// the launch recorder is process-wide: a sandbox of its own is a new process
@Config(instrumentedPackages = "director")
public class LaunchReportTest {

    @Test
    public void aLaunchLeftBeforeTheHomePageIsReportedThroughApm() throws Exception {
        StandInServer server = AppStart.backend();
        ActivityController<? extends Activity> start = AppStart.coldStart();
        AppStart.agreePrivacy(start.get());
        AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;

        start.pause().stop();
        AppStart.waitUntil("the launch to be taken for its report", () -> !recorder.ready.get());
        assertEquals("a launch left in the background", 3, recorder.launchType);

        AppStart.waitUntil("the launch report at the APM collector", () -> launchReport(server) != null);
        JSONObject report = new JSONObject((String) launchReport(server).get("data"));
        assertEquals("app_start_stat", report.getString("name"));
        assertEquals("3", report.getJSONArray("actions").getJSONObject(0).getJSONObject("label").getString("function"));
    }

    /** The first app_start_stat report the APM collector kept, or null. */
    private static Map<String, Object> launchReport(StandInServer server) {
        synchronized (server.store()) {
            for (Map<String, Object> report : server.store().apmReports) {
                if ("app_start_stat".equals(report.get("log_type"))) {
                    return report;
                }
            }
        }
        return null;
    }
}
