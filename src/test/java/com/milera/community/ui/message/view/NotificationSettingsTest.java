package com.milera.community.ui.message.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 53, message notification settings: the settings page shows the switches the server keeps
 * for the signed-in user, and turning one off is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        support.signIn("13100004444", "me");
    }

    @Test
    public void switchesShowAndSaveTheServersSettings() throws Exception {
        support.server.store().messageSettings.put("liked", 0);
        ActivityController<NotificationManagerActivity> controller =
                Robolectric.buildActivity(NotificationManagerActivity.class).setup();
        NotificationManagerActivity activity = controller.get();
        ContentTestSupport.waitFor(() -> activity.msgManager != null);

        ToggleButton likes = activity.findViewById(R.id.msgLikeSv);
        ToggleButton comments = activity.findViewById(R.id.msgCommentSv);
        assertFalse(likes.isChecked());
        assertTrue(comments.isChecked());

        comments.performClick();

        ContentTestSupport.waitFor(() -> support.server.store().messageSettings.get("reviewed") == 0);
        assertEquals(Integer.valueOf(0), support.server.store().messageSettings.get("liked"));
        assertEquals(Integer.valueOf(1), support.server.store().messageSettings.get("collected"));
        controller.pause().stop().destroy();
    }
}
