package com.milera.community.start;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: back in the foreground after more than an hour, the app shows the splash again. */
@RunWith(RobolectricTestRunner.class)
public class HotStartSplashTest {

    @Test
    public void returningAfterMoreThanAnHourShowsTheSplashActivity() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        ActivityController<? extends Activity> controller = AppStart.coldStart();
        Activity main = controller.get();
        AppStart.waitUntil("the open-screen request", () -> AppStart.called(server, "GET /v4.0.1/common/open-screen"));
        AppStart.waitUntil("the tabs", () -> AppStart.shown(main, R.id.mainTabHome));

        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
        controller.restart().resume();
        ShadowLooper.idleMainLooper();

        Intent started;
        Intent splash = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && "com.milera.community.ui.splash.view.SplashActivity".equals(started.getComponent().getClassName())) {
                splash = started;
            }
        }
        assertNotNull("SplashActivity started", splash);
    }
}
