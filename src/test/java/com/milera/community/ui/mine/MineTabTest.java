package com.milera.community.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.AppConfig;
import app.net.url.UrlBuilder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.scan.view.ScanCodeActivity;
import com.milera.community.web.WebViewH5Activity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 55, 57, 58 and 60 from the Mine tab of the main screen: the signed-in user's own profile,
 * editing it, scanning a code, and the services, wallet and feedback pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private ContentTestSupport support;
    private int me;

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        support = new ContentTestSupport();
        me = support.signIn("13600006666", "minnie");
        // as the account initializer keeps the signed-in user's community id on login
        AppConfig.buildType = me;
        support.server.store().switchOffOpenScreen();
    }

    private Fragment mineTab() throws Exception {
        Activity main = AppStart.coldStart().get();
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        Fragment mine = AppStart.visibleFragment(main, "MineFragment");
        ScreenSteps.waitUntil(support.server, "my name", () -> "minnie".equals(((TextView) mine.requireView().findViewById(R.id.mTvNickName)).getText().toString()));
        return mine;
    }

    private boolean calledFor(String part) {
        for (String call : support.server.calls()) {
            if (call.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theMineTabShowsMyProfileAndLists() throws Exception {
        mineTab();

        assertTrue(AppStart.called(support.server, "GET /v4.0.1/u/info/"));
        ScreenSteps.waitUntil(support.server, "my lists", () -> calledFor("/u/Z" + me + "/list-magnum-opus")
                && calledFor("/u/Z" + me + "/list-collection") && calledFor("/u/Z" + me + "/list-recommend"));
    }

    @Test
    public void editProfileOpensTheEditPage() throws Exception {
        Fragment mine = mineTab();

        mine.requireView().findViewById(R.id.mTvEditInfo).performClick();

        assertTrue(ScreenSteps.extras(ScreenSteps.started(WebViewH5Activity.class)).contains(UrlBuilder.mobileHost + "/my/edit-info"));
    }

    @Test
    public void servicesWalletAndFeedbackOpenTheirPages() throws Exception {
        Fragment mine = mineTab();

        mine.requireView().findViewById(R.id.mLlDesignService).performClick();
        assertTrue(ScreenSteps.extras(ScreenSteps.started(WebViewH5Activity.class)).contains(UrlBuilder.mobileHost + "/mobile/services-list"));
        mine.requireView().findViewById(R.id.mLlWallet).performClick();
        assertTrue(ScreenSteps.extras(ScreenSteps.started(WebViewH5Activity.class)).contains(UrlBuilder.walletHost));
        mine.requireView().findViewById(R.id.mLlCustomer).performClick();
        assertTrue(ScreenSteps.extras(ScreenSteps.started(WebViewH5Activity.class)).contains("feedback.app.example/m"));
    }

    /** A QR code the camera sees: decoded by the scanner's own ZXing decoder and handed to its callback. */
    private static void showCode(ScanCodeActivity scanner, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BarcodeView view = scanner.findViewById(R.id.mScanView);
        Result decoded = view.getDecoderFactory().createDecoder(new HashMap<>())
                .decode(new RGBLuminanceSource(200, 200, pixels));
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(decoded, null));
    }

    @Test
    public void aScannedCodeOfAnUnknownSiteIsRefused() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment mine = mineTab();

        mine.requireView().findViewById(R.id.mIvScan).performClick();
        ScanCodeActivity scanner = ScreenSteps.open(ScanCodeActivity.class);
        showCode(scanner, "https://unknown.example/u/42");

        AppStart.waitUntil("the scanner to close", scanner::isFinishing);
        assertTrue(ShadowToast.shownToastCount() >= 1);
    }
}
