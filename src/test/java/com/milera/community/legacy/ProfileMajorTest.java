package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.start.AppStart;
import com.milera.community.ui.ProfileMajorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, member profile: after the app's start, ProfileMajorActivity opened from its
 * manifest entry with a member's id shows that member's name, loaded through the older api (UserInfoApi) from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileMajorTest {

    @Test
    public void anotherMembersProfileShowsTheirName() throws Exception {
        StandInServer server = AppStart.backend();
        int id = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ProfileMajorActivity.class.getName())
                .putExtra("user_id", id);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(ProfileMajorActivity.class, intent).setup().get();

        AppStart.waitUntil("the member's name", () -> showsText(page.getWindow().getDecorView(), "Lin Qiao"));
    }

    /** Whether text shows in a visible TextView under view. */
    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
