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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Once the user agreed, the APM director (ApmInitializer's launch listener) hooks the
 * launch recorder; the main page showed (MainActivity's mark), so the launch is taken for its
 * report while the user stays (handed to APM once: the recorder is no longer ready), and APM
 * uploads it to the stand-in's APM collector as a cold start.
 */
@RunWith(RobolectricTestRunner.class)
// the launch recorder is process-wide: a sandbox of its own is a new process
@Config(instrumentedPackages = "director")
public class LaunchReportTest {

    @Test
    public void aColdStartIsReportedThroughApmWhileTheUserStays() throws Exception {
        StandInServer server = AppStart.backend();
        ActivityController<? extends Activity> start = AppStart.coldStart();
        AppStart.agreePrivacy(start.get());
        AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;

        AppStart.waitUntil("the launch report at the APM collector", () -> launchReport(server) != null);
        assertTrue("the main page showed", recorder.mainShowTime > 0);
        assertFalse("the user stayed", recorder.inBackground);
        JSONObject report = new JSONObject((String) launchReport(server).get("data"));
        assertEquals("app_start_stat", report.getString("name"));
        assertEquals("a cold start", "1", report.getJSONArray("actions").getJSONObject(0).getJSONObject("label").getString("function"));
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
