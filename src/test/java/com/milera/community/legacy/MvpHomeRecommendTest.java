package com.milera.community.legacy;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.R;
import com.milera.community.module.main.MainActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, main screen: its home tab's recommended list shows the works the server holds, each with
 * its category and age.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpHomeRecommendTest {

    @Test
    public void homeRecommendTabListsTheServersWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int work = server.store().addWork(member, "Harbour Poster", "http://127.0.0.1/poster.png", false);
        int graphic = server.home().addCategory(0, "Graphic", "graphic");
        server.home().categorize(work, graphic, server.home().addCategory(graphic, "Posters", "posters"));
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the home tabs", () -> AppStart.shown(main, R.id.top_tab_layout));
        TabLayout tabs = main.findViewById(R.id.top_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("首页推荐".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        AppStart.waitUntil("the recommended work, its category and age", () -> MvpScreens.shows(main.getWindow().getDecorView(), "Harbour Poster")
                && MvpScreens.shows(main.getWindow().getDecorView(), "Graphic - Posters") && MvpScreens.shows(main.getWindow().getDecorView(), "刚刚"));
    }
}
