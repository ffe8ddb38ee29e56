package com.milera.community.apm;

import android.app.Activity;

import com.milera.community.start.AppStart;
import com.renvozo.library.appcia.launch.AppLaunchRecorderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import common.vendor.apm.report.CiaReportManager;

import static org.junit.Assert.assertEquals;

/**
 * Job 80: once the user agreed, the APM director (ApmInitializer's launch listener) hooks the
 * launch recorder; a launch the user leaves before the home page showed is taken for its report
 * (handed to APM once: the recorder is no longer ready).
 */
@RunWith(RobolectricTestRunner.class)
// the launch recorder is process-wide: a sandbox of its own is a new process
@Config(instrumentedPackages = "director")
public class LaunchReportTest {

    @Test
    public void aLaunchLeftBeforeTheHomePageIsTakenForItsReport() throws Exception {
        AppStart.backend();
        ActivityController<? extends Activity> start = AppStart.coldStart();
        AppStart.agreePrivacy(start.get());
        AppLaunchRecorderImpl recorder = CiaReportManager.launchRecorder;

        start.pause().stop();
        AppStart.waitUntil("the launch to be taken for its report", () -> !recorder.ready.get());
        assertEquals("a launch left in the background", 3, recorder.launchType);
    }
}
