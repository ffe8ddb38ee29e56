package com.milera.community.legacy;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.life.LifeActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, the life screen: its all-life tab (getMyCircleAll) shows the moments members
 * posted, as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpLifeAllTest {

    @Test
    public void allLifeTabShowsTheMomentsPosted() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600005555", "pw", "Lin Qiao");
        int poster = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.life().post(poster, "Kites over the bay", null);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity life = Robolectric.buildActivity(LifeActivity.class, LifeActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the life tabs", () -> AppStart.shown(life, R.id.top_tab_layout)
                && ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabCount() == 2);
        ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabAt(1).select();
        AppStart.waitUntil("Dan's moment", () -> MvpScreens.shows(life.getWindow().getDecorView(), "Kites over the bay"));
    }
}
