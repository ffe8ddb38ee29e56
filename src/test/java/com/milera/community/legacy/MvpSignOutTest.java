package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.editor.session.setting.SettingActivity;
import com.milera.community.module.main.MainActivity;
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
 * MVP generation, settings: a signed-in member's Mine tab opens the settings, whose sign-out ends
 * the session and goes back to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpSignOutTest {

    @Test
    public void settingsSignOutEndsTheSession() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600004444", "pw", "Lin Qiao");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        // signed in to the MVP session as its sign-in leaves it (MvpSignInTest)
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the main tabs", () -> AppStart.shown(main, R.id.main_tab_mine));
        main.findViewById(R.id.main_tab_mine).performClick();
        AppStart.waitUntil("the member's name", () -> MvpScreens.shows(main.getWindow().getDecorView(), "Lin Qiao"));
        main.findViewById(R.id.setting).performClick();
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        Activity settingsPage = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        AppStart.waitUntil("the sign-out", () -> AppStart.shown(settingsPage, R.id.item_setting_signout));
        settingsPage.findViewById(R.id.item_setting_signout).performClick();
        assertFalse(SessionManager.getInstance().hasSession());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(settingsPage).getNextStartedActivity().getComponent().getClassName());
    }

    /** The settings' about row opens the about dialog, which names the version of the installed app. */
    @Test
    public void settingsAboutShowsTheInstalledVersion() throws Exception {
        StandInServer server = AppStart.backend();
        server.accounts().addAccount("13600009999", "pw", "Lin Qiao");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        // a new process has no MVP session; the session service of this JVM's earlier tests stays
        LocalManagersInitHelper.touch();
        SessionManager.getInstance().setSession(null);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup();
        AppStart.waitUntil("the main tabs", () -> AppStart.shown(main.get(), R.id.main_tab_mine));
        main.get().findViewById(R.id.main_tab_mine).performClick();
        MvpSignInTest.signInFromThePrompt(main.get(), "13600009999", "pw");
        main.pause().resume();
        AppStart.waitUntil("the member's name", () -> MvpScreens.shows(main.get().getWindow().getDecorView(), "Lin Qiao"));

        main.get().findViewById(R.id.setting).performClick();
        Intent settings = Shadows.shadowOf(main.get()).getNextStartedActivity();
        while (settings != null && !SettingActivity.class.getName().equals(settings.getComponent().getClassName())) {
            settings = Shadows.shadowOf(main.get()).getNextStartedActivity();
        }
        assertNotNull("the settings", settings);
        main.pause().stop();
        Activity settingsPage = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        AppStart.waitUntil("the about row", () -> AppStart.shown(settingsPage, R.id.item_setting_about));
        settingsPage.findViewById(R.id.item_setting_about).performClick();

        String installed = "V" + settingsPage.getPackageManager().getPackageInfo(settingsPage.getPackageName(), 0).versionName;
        AppStart.waitUntil("the installed version " + installed, () -> MvpScreens.shows(settingsPage.getWindow().getDecorView(), installed));
    }
}
