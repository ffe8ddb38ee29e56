package com.milera.community.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.milera.community.start.AppStart;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The steps the Mine, profile and search tests share: screens the app started, links from outside. */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    /** The latest screen of this class the app asked to start since the last call, or fails. */
    public static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        AppStart.waitUntil(screen.getSimpleName(), () -> {
            Intent next;
            while ((next = app.getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the screen the app started, as the system would. */
    public static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** A zcoolcommunity link tapped outside the app, through the manifest's VIEW/BROWSABLE filter. */
    public static void tapLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertFalse("an Activity takes zcoolcommunity links", handlers.isEmpty());
        intent.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        Robolectric.buildActivity(Class.forName(handlers.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup();
    }

    /** As AppStart.waitUntil; a timeout also names the calls the server got. */
    public static void waitUntil(StandInServer server, String what, BooleanSupplier condition) throws InterruptedException {
        try {
            AppStart.waitUntil(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the server got " + server.calls(), e);
        }
    }

    /** Every extra of the intent as text, to find the address a web page was opened at. */
    public static String extras(Intent intent) {
        Bundle bundle = intent.getExtras();
        assertNotNull(bundle);
        StringBuilder text = new StringBuilder();
        for (String key : bundle.keySet()) {
            text.append(key).append('=').append(bundle.get(key)).append('\n');
        }
        return text.toString();
    }
}
