package com.milera.community.legacy;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.life.LifeActivity;
import com.milera.community.module.life.follow.LifeFollowViewFragment;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * MVP generation, the life screen's follow tab (getMyCircle): the moments of the members the
 * signed-in member follows, and not those of others.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpLifeFollowTest {

    @Test
    public void followTabShowsTheFollowedMembersMoments() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600006666", "pw", "Lin Qiao");
        int followed = server.store().addUser("Dan Wei", "http://127.0.0.1/dan.png");
        int other = server.store().addUser("Mei Sun", "http://127.0.0.1/mei.png");
        server.store().follow(member, followed);
        server.life().post(followed, "Kites over the bay", null);
        server.life().post(other, "Rain on the pier", null);
        AppStart.agreePrivacy(AppStart.coldStart().get());
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity life = Robolectric.buildActivity(LifeActivity.class, LifeActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the life tabs", () -> AppStart.shown(life, R.id.top_tab_layout));
        AppStart.waitUntil("the follow tab", () -> followTab(((FragmentActivity) life).getSupportFragmentManager()) != null);
        View followTab = followTab(((FragmentActivity) life).getSupportFragmentManager()).getView();
        AppStart.waitUntil("Dan's moment", () -> MvpScreens.shows(followTab, "Kites over the bay"));
        assertFalse(MvpScreens.shows(followTab, "Rain on the pier"));
    }

    /** The follow tab's fragment among the fragments shown, at any depth. */
    private static Fragment followTab(FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            Fragment found = f instanceof LifeFollowViewFragment && f.getView() != null ? f : followTab(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
