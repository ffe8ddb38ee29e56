package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.SettingsActivity;
import com.milera.community.ui.ThirdBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, bound accounts: after the app's start, a signed-in member's Settings opens
 * ThirdBindActivity, which shows which third-party accounts the passport holds bound to the
 * member (UserRegisterStatusApi): WeChat bound, QQ not.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdBindTest {

    @Test
    public void theBoundAccountsShowAsThePassportHoldsThem() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        server.accounts().bindThirdId(me, "6", "wx-lin");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin Qiao");

        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), SettingsActivity.class.getName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.item_bind_account).performClick();

        ThirdBindActivity page = OlderSteps.opened(ThirdBindActivity.class);
        AppStart.waitUntil("the bindings", () -> "已绑定".contentEquals(((android.widget.TextView) page.findViewById(R.id.item_wechat_tip)).getText()));
        AppStart.waitUntil("QQ unbound", () -> "未绑定".contentEquals(((android.widget.TextView) page.findViewById(R.id.item_qq_tip)).getText()));
    }
}
