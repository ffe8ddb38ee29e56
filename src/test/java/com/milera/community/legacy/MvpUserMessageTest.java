package com.milera.community.legacy;

import android.app.Activity;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.usermessage.UserMessageActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * MVP generation, letters: a signed-in member's letters page with another member shows the letter
 * that member's client sent them before.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpUserMessageTest {

    @Test
    public void lettersPageShowsTheOtherMembersLetter() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600002222", "pw", "Lin Qiao");
        int other = server.accounts().addAccount("13600003333", "pw", "Dan Wei");
        // Dan's client sends Lin a letter
        HttpURLConnection send = (HttpURLConnection) new URL(server.baseUrl() + "/v2/api/client/sendMsg.do").openConnection();
        send.setRequestMethod("POST");
        send.setDoOutput(true);
        send.setRequestProperty("Authorization", server.accounts().openSession(other));
        try (OutputStream out = send.getOutputStream()) {
            out.write(("mid=" + member + "&content=" + URLEncoder.encode("Hi Lin", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, send.getResponseCode());
        AppStart.agreePrivacy(AppStart.coldStart().get());
        // Lin is signed in to the MVP session, as its sign-in leaves it (MvpSignInTest)
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "Lin Qiao";
        user.appToken = server.accounts().openSession(member);
        SessionManager.getInstance().setSession(user);

        Activity letters = Robolectric.buildActivity(UserMessageActivity.class,
                UserMessageActivity.startIntent(RuntimeEnvironment.getApplication(), other, "Dan Wei")).setup().get();
        AppStart.waitUntil("Dan's letter", () -> MvpScreens.shows(letters.getWindow().getDecorView(), "Hi Lin"));
    }
}
