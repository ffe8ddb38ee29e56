package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.login.LoginActivity;
import com.milera.community.ui.login.ResetPasswordStep1;
import com.milera.community.ui.login.ResetPasswordStep2;
import com.milera.community.ui.login.ResetPasswordStep3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.StandInServer;

/**
 * Older generation, a forgotten password: the older login's "forget" opens the reset steps; the
 * phone gets a code, the code is checked, and the new password replaces the account's old one,
 * after which the login screen opens with the phone and the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void codeSentToThePhoneResetsThePassword() throws Exception {
        StandInServer server = AppStart.backend();
        int uid = server.accounts().addAccount("13800000007", "old-secret", "Mo Yan");
        AppStart.agreePrivacy(AppStart.coldStart().get());

        Intent loginIntent = new Intent().setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.forget).performClick();
        Activity step1 = next(login, ResetPasswordStep1.class);
        ((EditText) step1.findViewById(R.id.phoneOrEmail)).setText("13800000007");
        step1.findViewById(R.id.submit).performClick();

        Activity step2 = next(step1, ResetPasswordStep2.class);
        step2.findViewById(R.id.send_smscode).performClick();
        AppStart.waitUntil("the code", () -> server.accounts().sentCode("13800000007") != null);
        ((EditText) step2.findViewById(R.id.smscode)).setText(server.accounts().sentCode("13800000007"));
        step2.findViewById(R.id.submit).performClick();
        AppStart.waitUntil("the checked code", () -> Shadows.shadowOf(step2).peekNextStartedActivity() != null);

        Activity step3 = next(step2, ResetPasswordStep3.class);
        ((EditText) step3.findViewById(R.id.password)).setText("new-secret");
        ((EditText) step3.findViewById(R.id.repeat_password)).setText("new-secret");
        step3.findViewById(R.id.submit).performClick();
        AppStart.waitUntil("the reset", () -> Shadows.shadowOf(step3).peekNextStartedActivity() != null);

        Intent signIn = Shadows.shadowOf(step3).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("13800000007", signIn.getStringExtra("username"));
        assertEquals("new-secret", signIn.getStringExtra("password"));
        assertTrue(server.accounts().passwordMatches(uid, "new-secret"));
        assertFalse(server.accounts().passwordMatches(uid, "old-secret"));
    }

    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
