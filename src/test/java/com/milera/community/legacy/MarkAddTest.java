package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MarkAddActivity;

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
 * Older generation, adding to a collection: after the app's start, MarkAddActivity opened with its
 * intent for a work lists the signed-in member's folders from the server; tapping one adds the
 * work to it on the server (MarkAddApi) and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkAddTest {

    @Test
    public void tappingAFolderAddsTheWorkToIt() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int work = server.store().addWork(server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png"), "Poster", "http://127.0.0.1/cover.png", false);
        Map<String, Object> folder = new LinkedHashMap<>();
        folder.put("id", server.store().nextId());
        folder.put("creatorId", me);
        folder.put("title", "Posters");
        folder.put("items", new ArrayList<Integer>());
        server.store().collections.put((Integer) folder.get("id"), folder);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MarkAddActivity.class.getName())
                .putExtra("feed_id", work).putExtra("feed_type", 3);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(MarkAddActivity.class, intent).setup().get();
        AppStart.waitUntil("the folder", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Posters"));
        OlderSteps.tapRowShowing(page, "Posters", R.id.item_content);

        AppStart.waitUntil("the screen to close", page::isFinishing);
        assertEquals(Collections.singletonList(work), folder.get("items"));
    }
}
