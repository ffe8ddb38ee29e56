package com.milera.community.legacy;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MainActivity;
import com.milera.community.ui.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, search: after the app's start, the search button of the older main screen's
 * me tab opens SearchActivity; a keyword entered lists the works the server holds whose titles
 * hold it (WorksApi).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSearchTest {

    @Test
    public void aKeywordListsTheMatchingWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int dan = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.store().addWork(dan, "Spring poster", "http://127.0.0.1/spring.png", false);
        server.store().addWork(dan, "Winter logo", "http://127.0.0.1/winter.png", false);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.waitUntil("the me tab", () -> AppStart.shown(main, R.id.zcool_bar_search));
        main.findViewById(R.id.zcool_bar_search).performClick();

        SearchActivity search = OlderSteps.opened(SearchActivity.class);
        EditText input = search.findViewById(R.id.zcool_bar_input_edit);
        input.setText("poster");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppStart.waitUntil("the matching work", () -> ProfileMajorTest.showsText(search.getWindow().getDecorView(), "Spring poster"));
        assertFalse(ProfileMajorTest.showsText(search.getWindow().getDecorView(), "Winter logo"));
    }
}
