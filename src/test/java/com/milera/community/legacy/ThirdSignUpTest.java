package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.login.LoginAndBindActivity;
import com.milera.community.ui.login.PerfectUserInfoActivity;
import com.milera.community.ui.login.RegisterWithThirdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * Older generation, signing up after a third platform's sign-in: the older login opens
 * RegisterWithThirdActivity with the platform's open id (as LoginActivity.directToRegisterWithThird
 * does for a user the passport does not know). A new member registers with a phone and its code;
 * a member who has an account signs in from its "bind" entry (LoginAndBindActivity), which binds
 * the open id to that account and, the profile not being complete yet, opens the profile form
 * (PerfectUserInfoActivity) for that member.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdSignUpTest {

    @Test
    public void newMemberRegistersWithThePhonesCode() throws Exception {
        StandInServer server = AppStart.backend();
        Activity register = openRegisterWithThird("wx-open-1");
        ((EditText) register.findViewById(R.id.phone)).setText("13800000011");
        register.findViewById(R.id.send_smscode).performClick();
        AppStart.waitUntil("the code", () -> server.accounts().sentCode("13800000011") != null);
        ((EditText) register.findViewById(R.id.smscode)).setText(server.accounts().sentCode("13800000011"));
        ((EditText) register.findViewById(R.id.username)).setText("Mo Yan");
        ((EditText) register.findViewById(R.id.password)).setText("secret-1");
        register.findViewById(R.id.submit).performClick();
        AppStart.waitUntil("the registration", () -> Shadows.shadowOf(register).peekNextStartedActivity() != null);

        Intent signIn = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(com.milera.community.ui.splash.LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("Mo Yan", signIn.getStringExtra("username"));
        Integer uid = server.accounts().uidOfThirdId("third", "wx-open-1");
        assertTrue(uid != null && server.accounts().passwordMatches(uid, "secret-1"));
    }

    @Test
    public void memberWithAnAccountBindsTheOpenIdBySigningIn() throws Exception {
        StandInServer server = AppStart.backend();
        int uid = server.accounts().addAccount("13800000012", "secret-2", "Lin Qiao");
        synchronized (server.store()) {
            server.store().users.get(uid).put("register", true);
        }
        Activity register = openRegisterWithThird("wx-open-2");
        register.findViewById(R.id.bind_zcool_id).performClick();
        Intent bindIntent = Shadows.shadowOf(register).getNextStartedActivity();
        assertEquals(LoginAndBindActivity.class.getName(), bindIntent.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(LoginAndBindActivity.class, bindIntent).setup().get();

        ((EditText) bind.findViewById(R.id.username)).setText("13800000012");
        ((EditText) bind.findViewById(R.id.password)).setText("secret-2");
        bind.findViewById(R.id.login).performClick();
        AppStart.waitUntil("the member's profile check", () -> Shadows.shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(Integer.valueOf(uid), server.accounts().uidOfThirdId("third", "wx-open-2"));

        // The account's profile was never completed: the profile form opens for that member.
        Intent perfectIntent = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(PerfectUserInfoActivity.class.getName(), perfectIntent.getComponent().getClassName());
        Activity perfect = Robolectric.buildActivity(PerfectUserInfoActivity.class, perfectIntent).setup().get();
        assertFalse(perfect.isFinishing());
        assertTrue(LifeListTest.showsText(perfect.getWindow().getDecorView(), "Lin Qiao"));
    }

    private static Activity openRegisterWithThird(String openId) throws Exception {
        AppStart.agreePrivacy(AppStart.coldStart().get());
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), RegisterWithThirdActivity.class.getName())
                .putExtra("user_id", 0).putExtra("platform", 6).putExtra("open_id", openId);
        return Robolectric.buildActivity(RegisterWithThirdActivity.class, intent).setup().get();
    }
}
