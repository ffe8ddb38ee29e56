package com.milera.community.legacy;

import android.widget.TextView;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.main.MainActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/**
 * MVP generation, a visitor's Mine tab: it offers the sign-in (SessionRequiredOverlay); once the
 * member signed in there and the main screen is back in front, the tab shows the member.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpMineVisitorTest {

    @Test
    public void aVisitorsMineTabOffersTheSignInAndThenShowsTheMember() throws Exception {
        StandInServer server = AppStart.backend();
        server.accounts().addAccount("13600003333", "pw", "Lin Qiao");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        SessionManager.getInstance().setSession(null);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup();
        AppStart.waitUntil("the main tabs", () -> AppStart.shown(main.get(), R.id.main_tab_mine));
        main.get().findViewById(R.id.main_tab_mine).performClick();
        MvpSignInTest.signInFromThePrompt(main.get(), "13600003333", "pw");

        main.pause().resume();
        AppStart.waitUntil("the member's name on the Mine tab", () -> AppStart.shown(main.get(), R.id.name)
                && "Lin Qiao".contentEquals(((TextView) main.get().findViewById(R.id.name)).getText())
                && !AppStart.shown(main.get(), R.id.action_session_valid));
    }
}
