package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MainActivity;
import com.milera.community.ui.splash.LoginActivity;
import com.milera.community.ui.splash.SplashActivity;
import com.milera.community.v2.data.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Older generation from its splash: a visitor taps the first-run guide's last page, then the
 * splash's sign-in; the older login signs the member in (sign-in, profile, session) and the older
 * main screen opens: its home tab shows the work of a member they follow, its discover tab the
 * works held, its more tab the operators' entry. A process of its own, as OlderMainTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.api")
public class OlderSplashTest {

    @Test
    public void aVisitorSignsInFromTheSplashAndSeesTheMainTabs() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.accounts().addAccount("13600002222", "pw", "Lin Qiao");
        int friend = server.store().addUser("Mo Yan", "http://127.0.0.1/avatar.png");
        server.store().follow(me, friend);
        server.store().addWork(friend, "Blue Poster", "http://127.0.0.1/cover.png", false);
        server.olderMain().publishMore("Fonts", "http://127.0.0.1/fonts.png", "http://127.0.0.1/fonts");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        SessionManager.getInstance().logout();

        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup().get();
        ViewPager guide = find(splash.getWindow().getDecorView(), ViewPager.class);
        if (guide != null) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
            AppStart.waitUntil("the guide's last page", () -> find(guide, View.class) != null);
            find(guide, View.class).performClick();
        }
        AppStart.waitUntil("the splash's options", () -> AppStart.shown(splash, R.id.login));
        splash.findViewById(R.id.login).performClick();

        LoginActivity login = OlderSteps.opened(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username)).setText("13600002222");
        ((EditText) login.findViewById(R.id.password)).setText("pw");
        login.findViewById(R.id.login).performClick();
        AppStart.waitUntil("the signed-in member", () -> login.isFinishing());
        OlderSteps.opened(SplashActivity.class);
        MainActivity main = OlderSteps.opened(MainActivity.class);

        AppStart.waitUntil("the home feed", () -> MvpScreens.shows(main.getWindow().getDecorView(), "Blue Poster"));
        main.findViewById(R.id.main_tab_discover).performClick();
        AppStart.waitUntil("the discover list", () -> AppStart.called(server, "POST /client/v3.0/discover.do")
                && MvpScreens.shows(main.getWindow().getDecorView(), "Blue Poster"));
        main.findViewById(R.id.main_tab_more).performClick();
        AppStart.waitUntil("the more tab's entry", () -> MvpScreens.shows(main.getWindow().getDecorView(), "Fonts"));
    }

    /** The first view under root of this type; of plain View, the first one taking taps (the guide's last page). */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && (type != View.class || root.hasOnClickListeners())) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
