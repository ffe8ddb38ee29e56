package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.DesignerActivity;
import com.milera.community.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, designers: after the app's start, the designers item of the older main
 * screen's more tab opens DesignerActivity, which lists the members who published works on the
 * server (DesignersApi).
 */
@RunWith(RobolectricTestRunner.class)
public class DesignersTest {

    @Test
    public void theMoreTabsDesignersListTheMembersWithWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().addWork(server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png"), "Poster", "http://127.0.0.1/cover.png", false);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.main_tab_more).performClick();
        AppStart.waitUntil("the more tab", () -> AppStart.shown(main, R.id.item_designer));
        main.findViewById(R.id.item_designer).performClick();

        DesignerActivity designers = OlderSteps.opened(DesignerActivity.class);
        AppStart.waitUntil("the designer", () -> ProfileMajorTest.showsText(designers.getWindow().getDecorView(), "Dan Wei"));
    }
}
