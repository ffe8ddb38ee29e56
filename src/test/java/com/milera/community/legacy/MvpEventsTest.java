package com.milera.community.legacy;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.R;
import com.milera.community.module.active.ActiveActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, the events page (opened with its intent, as the discover tab's event strip opens
 * it): its latest tab shows the events the operators published, running ones with their status;
 * its offline tab the offline ones.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpEventsTest {

    @Test
    public void eventsPageShowsThePublishedEvents() throws Exception {
        StandInServer server = AppStart.backend();
        long now = System.currentTimeMillis();
        long day = 24L * 60 * 60 * 1000;
        server.home().publishEvent("event", "Poster Contest", "http://127.0.0.1/contest.png", "http://127.0.0.1/contest", now - day, now + day);
        server.home().publishEvent("fair", "Print Fair", "http://127.0.0.1/fair.png", "http://127.0.0.1/fair", now + day, now + 2 * day);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity events = Robolectric.buildActivity(ActiveActivity.class, ActiveActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the running contest", () -> MvpScreens.shows(events.getWindow().getDecorView(), "Poster Contest")
                && MvpScreens.shows(events.getWindow().getDecorView(), "进行中"));

        TabLayout tabs = events.findViewById(R.id.top_tab_layout);
        tabs.getTabAt(4).select();
        AppStart.waitUntil("the fair to come, in the offline tab", () -> MvpScreens.shows(events.getWindow().getDecorView(), "Print Fair")
                && MvpScreens.shows(events.getWindow().getDecorView(), "未开始"));
    }
}
