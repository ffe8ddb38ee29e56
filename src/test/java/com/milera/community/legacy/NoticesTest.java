package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.start.AppStart;
import com.milera.community.ui.NoticesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Older generation, notices: after the app's start, NoticesActivity opened from its manifest entry
 * for a member lists the notifications the server holds (NoticesApi), one row per kind with the
 * latest sender.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void noticesListTheLatestLikeFromTheServer() throws Exception {
        StandInServer server = AppStart.backend();
        int id = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("fromUserId", 21);
        like.put("username", "Dan Wei");
        server.store().addNotification("liked", like);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NoticesActivity.class.getName())
                .putExtra("user_id", id);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(NoticesActivity.class, intent).setup().get();

        AppStart.waitUntil("the liker's name", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Dan Wei"));
    }
}
