package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MainActivity;
import com.milera.community.ui.QrcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * Older generation, the older main screen: after the app's start, ui.MainActivity opened as the
 * older splash opens it shows its tabs; the me tab's QR code item opens QrcodeActivity, which shows
 * the signed-in member's name that the server holds (UserInfoApi) and the code of their profile
 * address (QrcodeApi). A process of its own: the older API's request threads of earlier tests
 * end with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.api")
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
        SharedPreferences codes = qrcode.getSharedPreferences("zcool_qrcode_20150619", Context.MODE_PRIVATE);
        AppStart.waitUntil("the code's image", () -> codes.getString("qrcode_image_url", null) != null);
        BufferedImage image = ImageIO.read(new URL(codes.getString("qrcode_image_url", null)));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals("https://www.milera.com.cn/u/" + me, new QRCodeReader().decode(bitmap).getText());
    }
}
