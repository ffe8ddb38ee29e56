package com.milera.community.legacy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.R;
import com.milera.community.module.main.MainActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, main screen: its home tab's recommended list shows the works the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpHomeRecommendTest {

    @Test
    public void homeRecommendTabListsTheServersWorks() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.store().addWork(member, "Harbour Poster", "http://127.0.0.1/poster.png", false);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the home tabs", () -> AppStart.shown(main, R.id.top_tab_layout));
        TabLayout tabs = main.findViewById(R.id.top_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("首页推荐".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        AppStart.waitUntil("the recommended work", () -> {
            layOutLists(main.getWindow().getDecorView());
            // the title row ends with its fire mark's span
            return showsTitle(main.getWindow().getDecorView(), "Harbour Poster");
        });
    }

    private static boolean showsTitle(View view, String title) {
        if (view instanceof TextView && view.isShown() && title.equals(((TextView) view).getText().toString().trim())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsTitle(((ViewGroup) view).getChildAt(i), title)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays out the lists that show, so that their adapters bind the rows. */
    private static void layOutLists(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            AppStart.laidOut((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
