package com.milera.community.legacy;

import android.app.Activity;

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
 * MVP generation, the help page: the mine tab's help item (for a signed-in member) lists the
 * questions the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpHelpMoreTest {

    @Test
    public void helpPageListsTheQuestions() throws Exception {
        StandInServer server = AppStart.backend();
        server.active().addQuestion("How do I buy an album?", "http://127.0.0.1/help/buy");
        int member = server.accounts().addAccount("13600007777", "pw", "Mei Lu");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        MvpAlbumPurchaseTest.signIn(server, member);

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the bottom tabs", () -> AppStart.shown(main, R.id.main_tab_mine));
        main.findViewById(R.id.main_tab_mine).performClick();
        AppStart.waitUntil("the mine tab's help item", () -> AppStart.shown(main, R.id.help_more));
        main.findViewById(R.id.help_more).performClick();
        Activity help = MvpAlbumsTest.next(main);
        AppStart.waitUntil("the question", () -> MvpScreens.shows(help.getWindow().getDecorView(), "How do I buy an album?"));
    }
}
