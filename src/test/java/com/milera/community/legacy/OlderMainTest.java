package com.milera.community.legacy;

import android.app.Activity;
import android.content.Intent;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MainActivity;
import com.milera.community.ui.QrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Older generation, the older main screen: after the app's start, ui.MainActivity opened as the
 * older splash opens it shows its tabs; the me tab's QR code item opens QrcodeActivity, which shows
 * the signed-in member's name that the server holds (UserInfoApi).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMainTest {

    @Test
    public void theMeTabsQrCodeShowsTheMember() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        AppStart.waitUntil("the me tab", () -> AppStart.shown(main, R.id.item_qr));
        main.findViewById(R.id.item_qr).performClick();

        QrcodeActivity qrcode = OlderSteps.opened(QrcodeActivity.class);
        AppStart.waitUntil("the member's name", () -> ProfileMajorTest.showsText(qrcode.getWindow().getDecorView(), "Lin Qiao"));
    }
}
