package com.milera.community.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.start.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;

/**
 * The Home area tests' way in: the launcher's Home tab with its four pages, tapping a page's tab,
 * following a zcoolcommunity link, and the Activity a tap started.
 */
public final class HomeStart {

    private HomeStart() {
    }

    private static StandInServer server;

    /** Taps the list row (the RecyclerView's child) that shows this text. */
    public static void tapRow(View root, String text) {
        row(root, text).performClick();
    }

    /** The list row (the RecyclerView's child) that shows this text. */
    public static View row(View root, String text) {
        View row = text(root, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** A tap on the launcher icon; returns once the Home tab has its feed tabs from the home config. */
    public static Activity start(StandInServer server) throws Exception {
        HomeStart.server = server;
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the home config", () -> AppStart.called(server, "GET /v4.0.1/index/common"));
        AppStart.waitUntil("the home tabs", () -> AppStart.visibleFragment(main, "HomeFragment") != null
                && text(main.getWindow().getDecorView(), "发现") != null);
        return main;
    }

    /** Taps the Home tab's page title; returns its page once resumed. */
    public static Fragment openPage(Activity main, String title, String pageClass) throws Exception {
        Fragment home = AppStart.visibleFragment(main, "HomeFragment");
        AppStart.waitUntil("the tab " + title, () -> find(home.requireView(), title) != null);
        find(home.requireView(), title).performClick();
        AppStart.waitUntil("the page " + title, () -> page(home, pageClass) != null);
        return page(home, pageClass);
    }

    private static Fragment page(Fragment home, String pageClass) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(pageClass) && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    /** A zcoolcommunity link opened from outside, through the Activity the manifest gives it to. */
    public static void openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String handler = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), handler);
        Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), intent).setup();
    }

    /** The Activity the app started last (of the given class), created and shown. */
    public static Activity started(Class<? extends Activity> cls) throws Exception {
        AppStart.waitUntil("a started " + cls.getSimpleName(), () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(cls.getName()))) {
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            }
            return next != null;
        });
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The view under root with exactly this text, shown or not (a tab title scrolled aside). */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view under root that shows exactly this text, or null. */
    public static View text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void waitForText(View root, String text) throws InterruptedException {
        try {
            // a frame's time passes on each round, so that windows shown later (dialogs) lay out
            AppStart.waitUntil("\"" + text + "\" on screen", () -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
                return text(root, text) != null;
            });
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            texts(root, shown);
            throw new AssertionError(e.getMessage() + "; the screen shows: " + shown
                    + (server == null ? "" : "; the server was called: " + server.calls()));
        }
        assertNotNull(text(root, text));
    }

    private static void texts(View root, StringBuilder out) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            out.append('[').append(((TextView) root).getText()).append(']');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }
}
