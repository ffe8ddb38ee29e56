package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.SettingsActivity;
import com.milera.community.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Older generation, settings: after the app's start, SettingsActivity opened from its manifest
 * entry by a visitor who has not signed in hides the logout button, and binding an account sends
 * the visitor to the login screen, which opens its form.
 * A process of its own: the app's initializers, which register the older screens' activity
 * tracker, run once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.ui.login")
public class SettingsTest {

    @Test
    public void aVisitorIsSentToLoginToBindAnAccount() throws Exception {
        AppStart.backend();
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SettingsActivity.class.getName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Activity page = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.logout).getVisibility());

        page.findViewById(R.id.item_bind_account).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the login screen", next);
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.username).isShown());
    }
}
