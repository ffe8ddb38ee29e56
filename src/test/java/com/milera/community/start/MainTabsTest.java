package com.milera.community.start;

import android.app.Activity;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 3: the main screen loads its route table and switches between its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tappingEachTabShowsItsScreen() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the route table request", () -> AppStart.called(server, "GET /v4.0.1/common/scheme"));
        assertNotNull(AppStart.visibleFragment(main, "HomeFragment"));

        main.findViewById(R.id.mainTabExplore).performClick();
        AppStart.waitUntil("the explore tab", () -> AppStart.visibleFragment(main, "DiscoveryFragment") != null);
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        main.findViewById(R.id.mainTabHome).performClick();
        AppStart.waitUntil("the home tab", () -> AppStart.visibleFragment(main, "HomeFragment") != null);
        assertTrue(main.findViewById(R.id.mainTabHome).isSelected());
    }
}
