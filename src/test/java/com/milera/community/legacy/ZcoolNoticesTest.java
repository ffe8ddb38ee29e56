package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.NoticesActivity;
import com.milera.community.ui.ZcoolNoticesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.server.StandInServer;

/**
 * Older generation, the community's notices: after the app's start, the bulletin row of a
 * signed-in member's notices opens ZcoolNoticesActivity, which lists the bulletins the server
 * holds (ZcoolNoticesApi).
 * A process of its own: the notices' rows open their screens from the top activity that the older
 * screens' tracker holds, which the app's initializers register once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.ui.feed")
public class ZcoolNoticesTest {

    @Test
    public void theBulletinRowListsTheBulletins() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        Map<String, Object> bulletin = new LinkedHashMap<>();
        bulletin.put("title", "Maintenance tonight");
        bulletin.put("content", "The site rests from 2 to 4.");
        server.store().addNotification("bulletin", bulletin);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), NoticesActivity.class.getName())
                .putExtra("user_id", me);
        Activity notices = Robolectric.buildActivity(NoticesActivity.class, intent).setup().get();
        AppStart.waitUntil("the bulletin row", () -> ProfileMajorTest.showsText(notices.getWindow().getDecorView(), "The site rests from 2 to 4."));
        OlderSteps.tapRowShowing(notices, "The site rests from 2 to 4.", R.id.pager_item);

        ZcoolNoticesActivity list = OlderSteps.opened(ZcoolNoticesActivity.class);
        AppStart.waitUntil("the bulletin", () -> ProfileMajorTest.showsText(list.getWindow().getDecorView(), "Maintenance tonight"));
    }
}
