package com.milera.community.start;

import android.app.Activity;
import android.widget.TextView;

import app.account.login.LoginStart;
import app.community.util.LoginHelper;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen loads its route table and switches between its four tabs; a visitor's
 * Mine tab opens the login first, then shows the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tappingEachTabShowsItsScreen() throws Exception {
        StandInServer server = LoginStart.backend();
        server.accounts().addAccount("13800002727", null, "newcomer");
        ActivityController<? extends Activity> controller = LoginStart.start(server);
        Activity main = controller.get();
        assertNotNull(AppStart.visibleFragment(main, "HomeFragment"));

        main.findViewById(R.id.mainTabExplore).performClick();
        AppStart.waitUntil("the explore tab", () -> AppStart.visibleFragment(main, "DiscoveryFragment") != null);
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        main.findViewById(R.id.mainTabMine).performClick();
        // the login screen covers the main screen
        controller.pause();
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        LoginStart.smsLogin(sms, server, "13800002727");
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        controller.resume();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        TextView name = AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mTvNickName);
        AppStart.waitUntil("the user's name", () -> "newcomer".equals(name.getText().toString()));
        main.findViewById(R.id.mainTabHome).performClick();
        AppStart.waitUntil("the home tab", () -> AppStart.visibleFragment(main, "HomeFragment") != null);
        assertTrue(main.findViewById(R.id.mainTabHome).isSelected());
    }
}
