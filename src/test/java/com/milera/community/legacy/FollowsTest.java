package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.start.AppStart;
import com.milera.community.ui.FollowsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, a member's follows: after the app's start, FollowsActivity opened from its
 * manifest entry for a member lists whom that member follows on the server (FollowsApi).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {

    @Test
    public void followsListTheMembersFollowed() throws Exception {
        StandInServer server = AppStart.backend();
        int id = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().follow(id, server.store().addUser("Mo Han", "http://127.0.0.1/avatar.png"));
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), FollowsActivity.class.getName())
                .putExtra("user_id", id);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();

        AppStart.waitUntil("the followed member", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Mo Han"));
    }
}
