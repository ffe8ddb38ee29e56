package com.milera.community.ui.profile;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.mine.ScreenSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A profile link opens another user's profile page with their name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileLinkTest {

    @Test
    public void aProfileLinkShowsThatUser() throws Exception {
        AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        // as the account initializer keeps the signed-in user's community id on login
        app.config.AppConfig.buildType = support.signIn("13600007777", "me");
        support.server.store().switchOffOpenScreen();
        int bob = support.server.store().addUser("bob", "");
        AppStart.coldStart();

        ScreenSteps.tapLink("zcoolcommunity://user/profile?zcUid=" + bob);
        ProfileActivity profile = ScreenSteps.open(ProfileActivity.class);

        ScreenSteps.waitUntil(support.server, "bob's profile", () -> {
            Fragment mine = AppStart.visibleFragment(profile, "MineFragment");
            return mine != null && mine.getView() != null
                    && "bob".equals(((TextView) mine.requireView().findViewById(R.id.mTvNickName)).getText().toString());
        });
    }
}
