package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.MainActivity;
import com.milera.community.ui.QrcodeActivity;
import com.milera.community.ui2.FeedCategorySelectorActivity;
import com.milera.community.ui2.FeedCategorySubSelectorActivity;
import com.milera.community.ui2.MainHomeFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import standin.server.StandInServer;

/**
 * Older generation, the older main screen: after the app's start, ui.MainActivity opened as the
 * older splash opens it shows its tabs; the me tab's QR code item opens QrcodeActivity, which shows
 * the signed-in member's name that the server holds (UserInfoApi) and the code of their profile
 * address (QrcodeApi); the home tab's filter shows its options and Done; the discover tab's
 * category option lists the categories, and one opens its subcategories. A process of its own: the
 * older API's request threads of earlier tests end with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.api")
public class OlderMainTest {

    @Test
    public void theMeTabsQrCodeShowsTheMember() throws Exception {
        StandInServer server = AppStart.backend();
        int me = server.store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png");
        Activity main = signedInMain(me);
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

    @Test
    // a process of its own: the older code keeps the first Application it meets (ContextUtil)
    @Config(instrumentedPackages = "com.milera.community.ui2.data")
    public void theHomeTabsFilterShowsItsOptionsAndDone() throws Exception {
        Activity main = signedInMain(AppStart.backend().store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png"));
        AppStart.waitUntil("the home tab's bar", () -> AppStart.shown(main, R.id.zcool_bar_filter));
        main.findViewById(R.id.zcool_bar_filter).performClick();

        MainHomeFilterActivity filter = OlderSteps.opened(MainHomeFilterActivity.class);
        AppStart.waitUntil("the options and Done", () -> OlderSteps.laidOut(filter, filter.findViewById(R.id.submit))
                && Stream.of("首页推荐", "TA发布的", "TA推荐的", "TA评论的").allMatch(name -> OlderSteps.laidOutRow(filter, name)));
    }

    @Test
    // a process of its own, as above
    @Config(instrumentedPackages = "com.milera.community.ui2.util")
    public void theDiscoverTabsCategoryOptionListsCategoriesAndSubcategories() throws Exception {
        Activity main = signedInMain(AppStart.backend().store().addUser("Lin Qiao", "http://127.0.0.1/avatar.png"));
        main.findViewById(R.id.main_tab_discover).performClick();
        AppStart.waitUntil("the category option", () -> AppStart.shown(main, R.id.option_category));
        main.findViewById(R.id.option_category).performClick();

        FeedCategorySelectorActivity categories = OlderSteps.opened(FeedCategorySelectorActivity.class);
        AppStart.waitUntil("the categories", () -> OlderSteps.laidOutRow(categories, "平面"));
        OlderSteps.tapRowShowing(categories, "平面", View.NO_ID);
        FeedCategorySubSelectorActivity subcategories = OlderSteps.opened(FeedCategorySubSelectorActivity.class);
        AppStart.waitUntil("the subcategories", () -> OlderSteps.laidOutRow(subcategories, "海报"));
    }

    /** The older main screen after the app's start, for a member signed in to the older screens. */
    private static Activity signedInMain(int me) throws Exception {
        AppStart.agreePrivacy(AppStart.coldStart().get());
        OlderSteps.signIn(me, "Lin");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
