package com.milera.community.legacy;

import android.app.Activity;

import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, a member's profile page: opened with its intent, it shows the member as the
 * server holds them, their works in the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpProfileTest {

    @Test
    public void profilePageShowsTheMemberFromTheServer() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.store().addWork(member, "Harbour Lights", "http://127.0.0.1/harbour.png", false);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity profile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.startIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        AppStart.waitUntil("the member's name", () -> MvpScreens.shows(profile.getWindow().getDecorView(), "Dan Wei"));
        AppStart.waitUntil("the member's work in the timeline tab", () -> MvpScreens.shows(profile.getWindow().getDecorView(), "Harbour Lights"));
    }
}
