package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milera.community.R;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.search.SearchActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * MVP generation, search: the main screen's search opens the search page; a typed word lists the
 * works the server holds whose title holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpSearchTest {

    @Test
    public void typedWordListsTheMatchingWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().addWork(member, "Harbour Poster", "http://127.0.0.1/poster.png", false);
        server.store().addWork(member, "Mountain Logo", "http://127.0.0.1/logo.png", false);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the home's search", () -> AppStart.shown(main, R.id.action_search));
        main.findViewById(R.id.action_search).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        AppStart.waitUntil("the search box", () -> AppStart.shown(search, R.id.search_input));

        ((EditText) search.findViewById(R.id.search_input)).setText("harbour");
        // the page searches once the typing has paused for a second
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.waitUntil("the matching work", () -> MvpScreens.shows(search.getWindow().getDecorView(), "Harbour Poster"));
        assertEquals(false, MvpScreens.shows(search.getWindow().getDecorView(), "Mountain Logo"));
    }
}
