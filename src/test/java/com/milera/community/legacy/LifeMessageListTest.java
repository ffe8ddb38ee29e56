package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.api.entity.User;
import com.milera.community.start.AppStart;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListActivity;
import com.milera.community.v2.life.ui.LifeMessageListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * Older generation, life messages: when another member commented on my moment, the life list
 * shows the count of new messages, and tapping it opens LifeMessageListActivity with the comment.
 */
@RunWith(RobolectricTestRunner.class)
public class LifeMessageListTest {

    @Test
    public void commentOnMyMomentShowsInTheMessageList() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Mo Yan", "http://127.0.0.1/me.png");
        int other = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        int moment = (int) server.life().post(me, "Snow on the hills", null).get("momentId");
        server.life().comment(other, moment, "Lovely light");
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        User user = new User();
        user.id = me;
        user.name = "Mo Yan";
        SessionManager.getInstance().setSession(user, "s1", "s1");

        // The tip manager keeps one user's counts: the first visit's fetch learns the user, the
        // next visit's fetch fills the count.
        LifeListActivity.start(main);
        Robolectric.buildActivity(LifeListActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        AppStart.waitUntil("the first fetch", () -> AppStart.called(server, "POST /client/v4.0/getNewMomentsMsg.do")
                && AppStart.called(server, "POST /client/v4.0/getMomentsNewDynamic.do"));
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        LifeListActivity.start(main);
        Activity list = Robolectric.buildActivity(LifeListActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        AppStart.waitUntil("the new message count", () -> AppStart.shown(list, R.id.life_messages_container));
        list.findViewById(R.id.life_messages_container).performClick();

        Intent intent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LifeMessageListActivity.class.getName(), intent.getComponent().getClassName());
        Activity messages = Robolectric.buildActivity(LifeMessageListActivity.class, intent).setup().get();
        AppStart.waitUntil("the comment", () -> LifeListTest.showsText(messages.getWindow().getDecorView(), "Lovely light"));
    }
}
