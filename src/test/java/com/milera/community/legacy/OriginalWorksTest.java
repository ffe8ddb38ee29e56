package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.milera.community.R;

import com.milera.community.api.entity.User;
import com.milera.community.start.AppStart;
import com.milera.community.ui2.OriginalActivity;
import com.milera.community.v2.data.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Older generation, "my originals": the signed-in member's profile item opens OriginalActivity
 * (with the member's id, as MainActivityTabContentLoginUserProfileFragment does), whose works page
 * lists the works that member published, not another member's.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginalWorksTest {

    @Test
    public void originalsListTheMembersOwnWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        int other = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().addWork(me, "Paper cranes", "http://127.0.0.1/cranes.png", false);
        server.store().addWork(other, "Harbour lights", "http://127.0.0.1/harbour.png", false);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = me;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");

        Intent intent = new Intent(main, OriginalActivity.class).putExtra("user_id", me);
        Activity originals = Robolectric.buildActivity(OriginalActivity.class, intent).setup().get();

        AppStart.waitUntil("the member's work", () -> LifeListTest.showsText(originals.getWindow().getDecorView(), "Paper cranes"));
        assertFalse(LifeListTest.showsText(originals.getWindow().getDecorView(), "Harbour lights"));
    }

    @Test
    public void aWorkWithoutSubcategoryNamesItsCategoryOnce() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        server.store().addWork(me, "Paper cranes", "http://127.0.0.1/cranes.png", false);
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = me;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");

        Intent intent = new Intent(main, OriginalActivity.class).putExtra("user_id", me);
        Activity originals = Robolectric.buildActivity(OriginalActivity.class, intent).setup().get();

        AppStart.waitUntil("the member's work", () -> LifeListTest.showsText(originals.getWindow().getDecorView(), "Paper cranes"));
        // The work carries category 0 and no subcategory (id 0): its row names the category once.
        TextView subtitle = originals.getWindow().getDecorView().findViewById(R.id.feed_sub_title);
        assertEquals("全部", subtitle.getText().toString());
    }
}
