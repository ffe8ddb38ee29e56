package com.milera.community.start;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start asks for the privacy consent; then the app offers the server's newer
 * version, or, with none, the teenager-mode dialog; the start after that one asks for the
 * notification permission.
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
        android.view.View teenager = AppStart.visibleFragment(main, "TeenagerDialogFragment").requireView();
        assertEquals(main.getString(R.string.openBtn), ((TextView) teenager.findViewById(R.id.openBtn)).getText().toString());
        assertEquals(main.getString(R.string.sureBtn), ((TextView) teenager.findViewById(R.id.sureBtn)).getText().toString());
    }

    /** The start after the teenager dialog asks the system for the notification permission. */
    @Test
    public void theNextStartAsksForTheNotificationPermission() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        Activity first = AppStart.coldStart().get();
        AppStart.waitUntil("the privacy consent", () -> AppStart.visibleFragment(first, "PrivacyDialogFragment") != null);
        android.view.View privacy = AppStart.visibleFragment(first, "PrivacyDialogFragment").requireView();
        assertEquals(first.getString(R.string.agreeBtn), ((TextView) privacy.findViewById(R.id.agreeBtn)).getText().toString());
        assertEquals(first.getString(R.string.disagreeBtn), ((TextView) privacy.findViewById(R.id.disagreeBtn)).getText().toString());
        AppStart.agreePrivacy(first);
        AppStart.waitUntil("the teenager dialog", () -> AppStart.visibleFragment(first, "TeenagerDialogFragment") != null);

        Activity next = AppStart.coldStart().get();

        AppStart.waitUntil("the permission request", () -> shadowOf(next).getLastRequestedPermission() != null);
        assertEquals(1005, shadowOf(next).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(next).getLastRequestedPermission().requestedPermissions);
    }

    /**
     * The home screen asks for the notification permission without the tip over it, and a request
     * the system interrupts (empty permissions and results) leaves the home screen running.
     */
    @Test
    public void anInterruptedNotificationRequestLeavesTheHomeScreenAsItWas() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        Activity first = AppStart.coldStart().get();
        AppStart.agreePrivacy(first);
        AppStart.waitUntil("the teenager dialog", () -> AppStart.visibleFragment(first, "TeenagerDialogFragment") != null);

        Activity next = AppStart.coldStart().get();
        AppStart.waitUntil("the permission request", () -> shadowOf(next).getLastRequestedPermission() != null);
        String tip = next.getString(R.string.text_permission_notification_description);
        assertFalse(shows(next.getWindow().getDecorView(), tip));

        next.onRequestPermissionsResult(1005, new String[0], new int[0]);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(next.isFinishing());
        assertFalse(shows(next.getWindow().getDecorView(), tip));
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
