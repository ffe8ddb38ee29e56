package com.milera.community.start;

import android.app.Activity;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A cold start shows the open screen the server holds, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {

    @Test
    public void coldStartShowsTheOpenScreenForItsTimeThenTheTabs() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().publishOpenScreen(server.baseUrl() + "/img/open.png", server.baseUrl() + "/events/1", 3, false);

        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the splash", () -> AppStart.shown(main, R.id.skipBtn));
        assertTrue(AppStart.called(server, "GET /v4.0.1/common/open-screen"));
        assertTrue(AppStart.contains(main.findViewById(R.id.mainRootView), "com.milera.community.widgets.SplashView"));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        AppStart.waitUntil("the splash to end", () -> !AppStart.shown(main, R.id.skipBtn));
        assertTrue(AppStart.shown(main, R.id.mainTabHome));
    }

    @Test
    public void anOpenScreenHandedToTheAdNetworkEndsAtOnceWithoutFill() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().publishAdNetworkOpenScreen(3, false);

        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the open-screen request", () -> AppStart.called(server, "GET /v4.0.1/common/open-screen"));
        AppStart.waitUntil("the splash to end",
                () -> !AppStart.contains(main.findViewById(R.id.mainRootView), "com.milera.community.widgets.SplashView"));
        assertFalse(AppStart.shown(main, R.id.skipBtn));
    }
}
