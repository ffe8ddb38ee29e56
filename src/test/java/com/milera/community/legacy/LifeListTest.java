package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.api.entity.User;
import com.milera.community.start.AppStart;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * Older generation, life moments: a signed-in member opens the life list (LifeListActivity.start,
 * as the older main screen's "more" tab does) and sees the moment another member posted to the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeListTest {

    @Test
    public void lifeListShowsAnotherMembersMoment() throws Exception {
        StandInServer server = AppStart.backend();
        int poster = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        server.life().post(poster, "Morning walk by the river", null);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = me;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");

        LifeListActivity.start(main);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LifeListActivity.class.getName(), intent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(LifeListActivity.class, intent).setup().get();

        AppStart.waitUntil("the posted moment", () -> showsText(list.getWindow().getDecorView(), "Morning walk by the river"));
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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
