package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.module.userfans.UserFansActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, paged lists (PageFragment over the title bar and the pull-to-refresh list):
 * after the app's start, a member's fans page opened with its own intent lists the members the
 * server holds as following them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFansTest {

    @Test
    public void fansPageListsTheFollowersFromTheServer() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int fan = server.store().addUser("Dan Wei", "http://127.0.0.1/fan.png");
        server.store().follow(fan, member);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = UserFansActivity.startIntent(RuntimeEnvironment.getApplication(), member);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(UserFansActivity.class, intent).setup().get();

        AppStart.waitUntil("the fan's name", () -> ProfileMajorTest.showsText(page.getWindow().getDecorView(), "Dan Wei"));
    }
}
