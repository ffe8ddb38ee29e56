package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.AboutZcoolActivity;
import com.milera.community.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Older generation, screens under the back-and-title bar (ZcoolBarBackTitle): after the app's
 * start, the about item of SettingsActivity opens AboutZcoolActivity, whose bar shows its title
 * and whose back arrow closes it.
 * A process of its own: the back arrow closes the top activity that the older screens' tracker
 * holds, which the app's initializers register once per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.base.ui")
public class AboutTest {

    @Test
    public void aboutOpensFromSettingsAndItsBackArrowClosesIt() throws Exception {
        AppStart.backend();
        AppStart.agreePrivacy(AppStart.coldStart().get());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SettingsActivity.class.getName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        settings.findViewById(R.id.item_about_zcool).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !AboutZcoolActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the about screen", next);
        Activity about = Robolectric.buildActivity(AboutZcoolActivity.class, next).setup().get();
        assertTrue(ProfileMajorTest.showsText(about.getWindow().getDecorView(), about.getString(R.string.about_zcool_activity_bar_title)));

        about.findViewById(R.id.zcool_bar_back).performClick();
        assertTrue(about.isFinishing());
    }
}
