package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MarkActivity;
import com.milera.community.ui.ProfileMajorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Older generation, collections: after the app's start, the collections option of a signed-in
 * member's own profile opens MarkActivity, whose folder choice lists the member's folders that
 * the server holds (MarkFoldersApi), and it shows the works in them (MarksApi).
 */
@RunWith(RobolectricTestRunner.class)
public class MarkFoldersTest {

    @Test
    public void theFolderChoiceListsTheMembersFolders() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("id", server.store().nextId());
        folder.put("creatorId", me);
        folder.put("title", "Posters");
        folder.put("items", new ArrayList<>(Collections.singletonList(
                server.store().addWork(server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png"), "Rain Poster", "http://127.0.0.1/cover.png", false))));
        server.store().collections.put((Integer) folder.get("id"), folder);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ProfileMajorActivity.class.getName())
                .putExtra("user_id", me);
        Activity profile = Robolectric.buildActivity(ProfileMajorActivity.class, intent).setup().get();
        AppStart.waitUntil("my name", () -> ProfileMajorTest.showsText(profile.getWindow().getDecorView(), "Lin Qiao"));
        profile.findViewById(R.id.item_option_mark).performClick();

        MarkActivity marks = OlderSteps.opened(MarkActivity.class);
        AppStart.waitUntil("the folder's work", () -> ProfileMajorTest.showsText(marks.getWindow().getDecorView(), "Rain Poster"));
        marks.findViewById(R.id.zcool_bar_options).performClick();
        AppStart.waitUntil("the folder", () -> ProfileMajorTest.showsText(marks.getWindow().getDecorView(), "Posters"));
    }
}
