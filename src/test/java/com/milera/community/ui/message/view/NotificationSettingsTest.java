package com.milera.community.ui.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.dialog3.ClickThrottle;
import android.content.Intent;
import android.widget.ToggleButton;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * Message notification settings: from the Messages tab's settings button, the settings
 * page shows the switches the server keeps for the signed-in user, and turning one off is saved
 * on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void settingsFromTheMessagesTabShowAndSaveTheServersSettings() throws Exception {
        StandInServer server = AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        support.signIn("13100004444", "me");
        server.store().switchOffOpenScreen();
        server.store().messageSettings.put("liked", 0);
        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);

        // the tab drops taps within half a second of the last one (the time of an earlier test's tap is kept)
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.settingIv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationManagerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NotificationManagerActivity> controller =
                Robolectric.buildActivity(NotificationManagerActivity.class, next).setup();
        NotificationManagerActivity activity = controller.get();
        ContentTestSupport.waitFor(() -> activity.msgManager != null);

        ToggleButton likes = activity.findViewById(R.id.msgLikeSv);
        ToggleButton comments = activity.findViewById(R.id.msgCommentSv);
        assertFalse(likes.isChecked());
        assertTrue(comments.isChecked());

        comments.performClick();

        ContentTestSupport.waitFor(() -> server.store().messageSettings.get("reviewed") == 0);
        assertEquals(Integer.valueOf(0), server.store().messageSettings.get("liked"));
        assertEquals(Integer.valueOf(1), server.store().messageSettings.get("collected"));
        controller.pause().stop().destroy();
    }
}
