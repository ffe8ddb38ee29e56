package com.milera.community.start;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: the first start asks for the privacy consent; then the app offers the server's newer
 * version, or, with none, the teenager-mode dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupDialogsTest {

    @Test
    public void aNewerReleaseIsOfferedOnceTheConsentIsGiven() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        server.store().publishRelease("9.9.0", "Faster feeds", false, "apk bytes of 9.9.0");
        Activity main = AppStart.coldStart().get();

        AppStart.agreePrivacy(main);
        AppStart.waitUntil("the update dialog", () -> AppStart.visibleFragment(main, "UpdateDialogFragment") != null);
        assertTrue(AppStart.called(server, "GET /v4.0.1/upgrade"));
        Fragment update = AppStart.visibleFragment(main, "UpdateDialogFragment");
        assertEquals("Faster feeds", ((TextView) update.requireView().findViewById(R.id.updateItemsTv)).getText().toString());

        update.requireView().findViewById(R.id.cancelTv).performClick();
        AppStart.waitUntil("the update dialog to close", () -> AppStart.visibleFragment(main, "UpdateDialogFragment") == null);
    }

    @Test
    public void withoutANewerReleaseTheTeenagerDialogFollowsTheConsent() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();

        AppStart.agreePrivacy(main);
        AppStart.waitUntil("the teenager dialog", () -> AppStart.visibleFragment(main, "TeenagerDialogFragment") != null);
        assertTrue(AppStart.called(server, "GET /v4.0.1/upgrade"));
    }
}
