package com.milera.community.legacy;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MessageSettingsActivity;
import com.milera.community.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, message settings: after the app's start, a signed-in member's Settings opens
 * MessageSettingsActivity, whose switches show the settings the server holds (AppSettingApi).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

    @Test
    public void theSwitchesShowTheServersSettings() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().messageSettings.put("liked", 0);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SettingsActivity.class.getName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.item_message).performClick();

        MessageSettingsActivity page = OlderSteps.opened(MessageSettingsActivity.class);
        AppStart.waitUntil("the settings", () -> ((CompoundButton) page.findViewById(R.id.item_comment_switch)).isChecked());
        assertFalse(((CompoundButton) page.findViewById(R.id.item_like_switch)).isChecked());
    }
}
