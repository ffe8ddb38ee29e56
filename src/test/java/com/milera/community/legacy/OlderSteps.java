package com.milera.community.legacy;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the older screens' tests: their session, a tap on a row, the screen a tap opened. */
final class OlderSteps {

    private OlderSteps() {
    }

    /** The older screens' session for a member, as the older login keeps it once signed in. */
    static void signIn(int id, String name) {
        User user = new User();
        user.id = id;
        user.name = name;
        SessionManager.getInstance().setSession(user, "session-" + id, "session-" + id);
    }

    /** Taps the view with id rowId that holds the visible text. */
    static void tapRowShowing(Activity activity, String text, int rowId) {
        View view = showing(activity.getWindow().getDecorView(), text);
        while (view != null && view.getId() != rowId) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertNotNull("a row showing " + text, view);
        view.performClick();
    }

    /** The screen of this class that the last taps started, opened with their intent. */
    static <T extends Activity> T opened(Class<T> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(screen.getSimpleName() + " started", next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Whether the view, once its screen is laid out on a phone-sized screen, shows with some height. */
    static boolean laidOut(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Rect shown = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    /** Whether the row showing the text is laid out with some height, as laidOut tells. */
    static boolean laidOutRow(Activity activity, String text) {
        return laidOut(activity, showing(activity.getWindow().getDecorView(), text));
    }

    private static View showing(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = showing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
