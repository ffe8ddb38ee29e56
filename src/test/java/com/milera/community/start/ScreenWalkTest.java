package com.milera.community.start;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.account.login.LoginStart;
import app.community.util.LoginHelper;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.LoginSmsCodeFragment;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.community.R;
import com.milera.community.ui.home.HomeStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * The ways in from the first screen by touch on a phone of 360 by 740 dp, drawn natively: the home
 * feeds' pages and a card, the four tabs, the SMS sign-in with its agreement dialog and the
 * signed-in Mine tab. Each tap fails when its
 * control is 0 px, off the screen or covered.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachWayInFromTheStartIsReachedByTouch() throws Exception {
        StandInServer server = LoginStart.backend();
        server.accounts().addAccount("13800003636", null, "walker");
        int author = server.store().addUser("designer", "");
        server.home().pickFirstRecommend(server.store().addWork(author, "a pick", "", false));
        ActivityController<? extends Activity> controller = LoginStart.start(server);
        Activity main = controller.get();
        View home = AppStart.visibleFragment(main, "HomeFragment").requireView();

        HomeStart.waitForText(home, "第一推荐");
        AppStart.tap(HomeStart.text(home, "推荐"));
        AppStart.tap(HomeStart.text(home, "第一推荐"));
        View picks = home.findViewById(R.id.mFirstRecommendContentRecycleView);
        HomeStart.waitForText(picks, "a pick");
        AppStart.tap(HomeStart.row(picks, "a pick"));
        AppStart.waitUntil("the work's page", () -> org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null);

        AppStart.tap(main.findViewById(R.id.mainTabExplore));
        AppStart.waitUntil("the explore tab", () -> AppStart.visibleFragment(main, "DiscoveryFragment") != null);
        AppStart.tap(main.findViewById(R.id.mainTabMessage));
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        AppStart.tap(main.findViewById(R.id.mainTabMine));

        ActivityController<LoginSmsActivity> login = LoginStart.over(controller, LoginSmsActivity.class);
        LoginSmsActivity sms = login.get();
        AppStart.waitUntil("the phone step", () -> LoginStart.step(sms) instanceof LoginSmsFragment);
        LoginSmsFragment number = (LoginSmsFragment) LoginStart.step(sms);
        AppStart.tap(number.getDataBinding().etPhoneNumber);
        number.getDataBinding().etPhoneNumber.setText("13800003636");
        // without the agreement ticked, its dialog asks first
        AppStart.tap(number.getDataBinding().btnGetSmsCode);
        AppStart.waitUntil("the agreement dialog", () -> number.getChildFragmentManager().findFragmentByTag("AccountCommonDialog") != null);
        AppStart.tap(((androidx.fragment.app.DialogFragment) number.getChildFragmentManager().findFragmentByTag("AccountCommonDialog"))
                .requireView().findViewById(com.milera.account.R.id.bt_dialog_agree));
        AppStart.waitUntil("the code step", () -> LoginStart.step(sms) instanceof LoginSmsCodeFragment);
        LoginSmsCodeFragment code = (LoginSmsCodeFragment) LoginStart.step(sms);
        AppStart.tap(code.getDataBinding().etSmsCode);
        code.getDataBinding().etSmsCode.setText(server.accounts().sentCode("13800003636"));
        AppStart.tap(code.getDataBinding().btnSubmit);
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        LoginStart.back(login, controller);
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        TextView name = AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mTvNickName);
        AppStart.waitUntil("the user's name", () -> "walker".equals(name.getText().toString()));
        AppStart.onScreen(name);

        AppStart.tap(main.findViewById(R.id.mainTabHome));
        AppStart.waitUntil("the home tab", () -> main.findViewById(R.id.mainTabHome).isSelected());
    }
}
