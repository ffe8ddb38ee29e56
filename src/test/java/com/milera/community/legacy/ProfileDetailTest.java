package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ProfileDetailActivity;
import com.milera.community.ui.ProfileMajorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, a member's details: after the app's start, the details option of another
 * member's profile opens ProfileDetailActivity, which shows the member the server holds (UserInfoApi).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {

    @Test
    public void theDetailsOptionShowsTheMember() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int other = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ProfileMajorActivity.class.getName())
                .putExtra("user_id", other);
        Activity profile = Robolectric.buildActivity(ProfileMajorActivity.class, intent).setup().get();
        AppStart.waitUntil("the member's name", () -> ProfileMajorTest.showsText(profile.getWindow().getDecorView(), "Dan Wei"));
        profile.findViewById(R.id.item_option_detail).performClick();

        ProfileDetailActivity details = OlderSteps.opened(ProfileDetailActivity.class);
        AppStart.waitUntil("the member's details", () -> ProfileMajorTest.showsText(details.getWindow().getDecorView(), "Dan Wei"));
    }
}
