package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.ProfileMajorActivity;
import com.milera.community.v2.lifeprofile.detail.ui.LifeProfileDetailActivity;
import com.milera.community.v2.lifeprofile.ui.LifeProfileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * Older generation, a member's life moments: the "life" option of another member's profile
 * (ProfileMajorActivity) opens LifeProfileListActivity, which shows the moments that member posted;
 * a moment's row opens its detail (LifeProfileDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LifeProfileListTest {

    @Test
    public void profileLifeOptionListsTheMembersMoments() throws Exception {
        StandInServer server = AppStart.backend();
        int id = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.life().post(id, "Tea at the harbour", null);
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ProfileMajorActivity.class.getName())
                .putExtra("user_id", id);
        Activity profile = Robolectric.buildActivity(ProfileMajorActivity.class, intent).setup().get();
        AppStart.waitUntil("the member's name", () -> LifeListTest.showsText(profile.getWindow().getDecorView(), "Lin Qiao"));
        profile.findViewById(R.id.item_option_life).performClick();

        Intent listIntent = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(LifeProfileListActivity.class.getName(), listIntent.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(LifeProfileListActivity.class, listIntent).setup().get();
        AppStart.waitUntil("the member's moment", () -> LifeListTest.showsText(list.getWindow().getDecorView(), "Tea at the harbour"));

        // The moment's row opens its detail, loaded on its own from the server.
        RecyclerView rows = findRecycler(list.getWindow().getDecorView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (LifeListTest.showsText(rows.getChildAt(i), "Tea at the harbour")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent detailIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(LifeProfileDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LifeProfileDetailActivity.class, detailIntent).setup().get();
        AppStart.waitUntil("the moment's detail", () -> AppStart.called(server, "POST /client/v4.0/toMomentShow.do")
                && LifeListTest.showsText(detail.getWindow().getDecorView(), "Tea at the harbour"));
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
