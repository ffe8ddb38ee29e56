package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.main.MainActivity;
import com.milera.community.module.mymark.MyMarkActivity;
import com.milera.community.module.session.SessionActivity;
import com.milera.community.module.session.pwdsignin.PwdSigninActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/**
 * MVP generation, its own session: a page that needs a member (my collections) asks a signed-out
 * user to sign in; the sign-in screen's password form signs the member in at the server, and the
 * main screen's Mine tab then shows the member's profile from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpSignInTest {

    @Test
    public void mineTabSignsTheMemberInAndShowsTheirProfile() throws Exception {
        StandInServer server = AppStart.backend();
        server.accounts().addAccount("13600001111", "pw", "Lin Qiao");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        // a new process has no MVP session; the session service of this JVM's earlier tests stays
        LocalManagersInitHelper.touch();
        SessionManager.getInstance().setSession(null);

        Activity marks = Robolectric.buildActivity(MyMarkActivity.class, MyMarkActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        signInFromThePrompt(marks, "13600001111", "pw");

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup();
        AppStart.waitUntil("the main tabs", () -> AppStart.shown(main.get(), R.id.main_tab_mine));
        main.get().findViewById(R.id.main_tab_mine).performClick();
        AppStart.waitUntil("the member's name on the Mine tab", () -> AppStart.shown(main.get(), R.id.name)
                && "Lin Qiao".contentEquals(((TextView) main.get().findViewById(R.id.name)).getText())
                && !AppStart.shown(main.get(), R.id.action_session_valid));
    }

    /** The sign-in prompt of a page (SessionRequiredOverlay) taken: the password form signs the member in. */
    static void signInFromThePrompt(Activity page, String phone, String password) throws Exception {
        AppStart.waitUntil("the sign-in prompt", () -> AppStart.shown(page, R.id.action_session_valid));
        page.findViewById(R.id.action_session_valid).performClick();
        Intent session = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), session.getComponent().getClassName());

        Activity sessionScreen = Robolectric.buildActivity(SessionActivity.class, session).setup().get();
        AppStart.waitUntil("the sign-in screen", () -> AppStart.shown(sessionScreen, R.id.signin_with_pwd));
        sessionScreen.findViewById(R.id.signin_with_pwd).performClick();
        Intent pwd = Shadows.shadowOf(sessionScreen).getNextStartedActivity();
        assertEquals(PwdSigninActivity.class.getName(), pwd.getComponent().getClassName());
        Activity pwdScreen = Robolectric.buildActivity(PwdSigninActivity.class, pwd).setup().get();
        AppStart.waitUntil("the password form", () -> AppStart.shown(pwdScreen, R.id.input_submit));
        ((EditText) pwdScreen.findViewById(R.id.input_id)).setText(phone);
        ((EditText) pwdScreen.findViewById(R.id.input_password)).setText(password);
        pwdScreen.findViewById(R.id.item_select_flag).performClick();
        pwdScreen.findViewById(R.id.input_submit).performClick();
        AppStart.waitUntil("the signed-in session", () -> SessionManager.getInstance().hasSession() && pwdScreen.isFinishing());
    }
}
