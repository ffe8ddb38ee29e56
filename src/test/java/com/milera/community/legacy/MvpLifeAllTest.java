package com.milera.community.legacy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.life.LifeActivity;
import com.milera.community.module.mymark.MyMarkActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * MVP generation, the life screen: its all-life tab (getMyCircleAll) shows the moments members
 * posted, as the server holds them; a member deletes their own comment on a moment there.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpLifeAllTest {

    @Test
    public void allLifeTabShowsTheMomentsPosted() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600005555", "pw", "Lin Qiao");
        int poster = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        server.life().post(poster, "Kites over the bay", null);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity life = Robolectric.buildActivity(LifeActivity.class, LifeActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the life tabs", () -> AppStart.shown(life, R.id.top_tab_layout)
                && ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabCount() == 2);
        ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabAt(1).select();
        AppStart.waitUntil("Dan's moment", () -> MvpScreens.shows(life.getWindow().getDecorView(), "Kites over the bay"));
    }

    @Test
    public void deletingMyOwnCommentOnAMomentRemovesIt() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600005656", "pw", "Lin Qiao");
        int poster = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        int moment = (int) server.life().post(poster, "Kites over the bay", null).get("momentId");
        server.life().comment(member, moment, "Lovely kites");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        SessionManager.getInstance().setSession(null);
        Activity marks = Robolectric.buildActivity(MyMarkActivity.class, MyMarkActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        MvpSignInTest.signInFromThePrompt(marks, "13600005656", "pw");

        Activity life = Robolectric.buildActivity(LifeActivity.class, LifeActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the life tabs", () -> AppStart.shown(life, R.id.top_tab_layout)
                && ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabCount() == 2);
        ((TabLayout) life.findViewById(R.id.top_tab_layout)).getTabAt(1).select();
        View screen = life.getWindow().getDecorView();
        AppStart.waitUntil("my comment under Dan's moment", () -> MvpScreens.shows(screen, "Lin Qiao：Lovely kites"));
        ((View) shownView(screen, v -> v instanceof TextView && "Lin Qiao：Lovely kites".equals(((TextView) v).getText().toString().trim())).getParent()).performClick();
        AppStart.waitUntil("the delete sheet", () -> shownView(screen, v -> v.getId() == R.id.item_action_delete) != null);
        shownView(screen, v -> v.getId() == R.id.item_action_delete).performClick();
        AppStart.waitUntil("my comment to leave the moment", () -> !MvpScreens.shows(screen, "Lin Qiao：Lovely kites"));
        assertTrue(MvpScreens.shows(screen, "Kites over the bay"));
        AppStart.waitUntil("the server to drop my comment",
                () -> ((java.util.List<?>) server.life().momentsOf(poster).get(0).get("comments")).isEmpty());
    }

    /** The first shown view under view that matches. */
    private static View shownView(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
