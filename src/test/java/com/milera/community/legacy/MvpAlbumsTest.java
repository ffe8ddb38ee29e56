package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.R;
import com.milera.community.module.main.MainActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MVP generation, the audio albums: the home screen's study tab lists the albums the server holds;
 * its "more" opens the album list, an album opens its page with its audios and the comments members
 * left.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpAlbumsTest {

    @Test
    public void studyTabOpensTheAlbumListAndAnAlbumsPage() throws Exception {
        StandInServer server = AppStart.backend();
        server.active().publishAlbum("Type in Use", "Bo Han", "http://127.0.0.1/type.png", 0, 0, 2, "Letters at work");
        int first = server.active().publishAlbum("Colour Basics", "Ana Sun", "http://127.0.0.1/colour.png", 9900, 4900, 1, "Twelve talks on colour");
        server.active().addAudio(first, "Warm and Cold", "Talk one", true, "http://127.0.0.1/warm.mp3", "Warm colours come forward.");
        server.active().addAudio(first, "Light and Shade", "Talk two", false, "http://127.0.0.1/light.mp3", "Shade gives depth.");
        int listener = server.accounts().addAccount("13600004444", "pw", "Mei Lu");
        post(server, "/active/event/app/album/" + first + "/comment.do?content=" + URLEncoder.encode("Clear and short", "UTF-8"),
                server.accounts().openSession(listener));
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        studyTab(main);
        AppStart.waitUntil("the albums in the study tab", () -> MvpScreens.shows(main.getWindow().getDecorView(), "Colour Basics"));

        main.findViewById(R.id.item_more_album).performClick();
        Activity list = next(main);
        AppStart.waitUntil("both albums in the album list", () -> MvpScreens.shows(list.getWindow().getDecorView(), "Colour Basics")
                && MvpScreens.shows(list.getWindow().getDecorView(), "Type in Use"));

        main.findViewById(R.id.item_album_01).performClick(); // the newest album
        Activity album = next(main);
        AppStart.waitUntil("the album's audio", () -> MvpScreens.shows(album.getWindow().getDecorView(), "Light and Shade"));
        AppStart.waitUntil("the comment a member left", () -> MvpScreens.shows(album.getWindow().getDecorView(), "Clear and short"));
    }

    /** A member's client posts to the server (with its session). */
    static void post(StandInServer server, String path, String session) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        call.setRequestMethod("POST");
        call.setRequestProperty("Authorization", session);
        assertEquals(200, call.getResponseCode());
    }

    /** Selects the home screen's study tab. */
    static void studyTab(Activity main) throws InterruptedException {
        AppStart.waitUntil("the home tabs", () -> AppStart.shown(main, R.id.top_tab_layout));
        TabLayout tabs = main.findViewById(R.id.top_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("学习".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
    }

    /** The Activity the last one started, opened. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an Activity started", intent);
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
