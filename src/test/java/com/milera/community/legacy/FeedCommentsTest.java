package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.start.AppStart;
import com.milera.community.ui.FeedCommentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Older generation, a work's comments: after the app's start, FeedCommentsActivity opened with
 * its intent for a work (as the detail pages' comment areas open it) lists the comments the
 * server holds on that work, with their writers (FeedCommentsApi).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCommentsTest {

    @Test
    public void aWorksCommentsShowWithTheirWriters() throws Exception {
        StandInServer server = AppStart.backend();
        int writer = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        int work = server.store().addWork(server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png"), "Poster", "http://127.0.0.1/cover.png", false);
        Map<String, Object> comment = new LinkedHashMap<>();
        comment.put("id", server.store().nextId());
        comment.put("creator", writer);
        comment.put("objectId", work);
        comment.put("content", "Lovely colours");
        server.store().comments.put((Integer) comment.get("id"), comment);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FeedCommentsActivity.class.getName())
                .putExtra("feed_id", work).putExtra("feed_type", 3);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(FeedCommentsActivity.class, intent).setup().get();

        AppStart.waitUntil("the comment", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Lovely colours"));
        AppStart.waitUntil("its writer", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Dan Wei"));
    }
}
