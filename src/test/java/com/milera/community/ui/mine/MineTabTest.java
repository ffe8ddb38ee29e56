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
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the Mine tab of the main screen: the signed-in user's own profile,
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
        // as the account initializer keeps the signed-in user's community and account ids on login
        AppConfig.buildType = me;
        AppConfig.guestId = String.valueOf(me);
        support.server.store().switchOffOpenScreen();
    }

    @After
    public void tearDown() {
        CommonWebView.setExtraHostWhiteList(null);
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
        Fragment mine = mineTab();

        assertTrue(AppStart.called(support.server, "GET /v4.0.1/u/info/"));
        ScreenSteps.waitUntil(support.server, "my lists", () -> calledFor("/u/Z" + me + "/list-magnum-opus")
                && calledFor("/u/Z" + me + "/list-collection") && calledFor("/u/Z" + me + "/list-recommend"));
        // no services: works, collections, recommendations and about, without the services tab
        com.kevin.slidingtab.SlidingTabLayout tabs = mine.requireView().findViewById(R.id.mTabLayoutMine);
        assertTrue(AppStart.called(support.server, "GET /v1/retouch/product/exists_product.json"));
        assertEquals(4, tabs.getTabCount());
    }

    /** A seller's Mine tab has the services tab, and it lists the seller's services. */
    @Test
    public void aSellerSeesTheServicesTabWithTheirServices() throws Exception {
        support.server.im().addService(me, "Logo design", 299.0, "Three drafts");
        support.server.im().addService(me, "Poster retouch", 99.0, "In a day");
        Fragment mine = mineTab();
        com.kevin.slidingtab.SlidingTabLayout tabs = mine.requireView().findViewById(R.id.mTabLayoutMine);
        ScreenSteps.waitUntil(support.server, "the services tab", () -> tabs.getTabCount() == 5);

        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ScreenSteps.waitUntil(support.server, "both services", () -> {
            Fragment services = AppStart.visibleFragment(mine.requireActivity(), "MineServiceFragment");
            return services != null && ((com.milera.community.ui.mine.view.MineServiceFragment) services).items.size() == 2;
        });
    }

    @Test
    public void editProfileOpensTheEditPage() throws Exception {
        Fragment mine = mineTab();

        mine.requireView().findViewById(R.id.mTvEditInfo).performClick();

        assertTrue(ScreenSteps.extras(ScreenSteps.started(WebViewH5Activity.class)).contains(UrlBuilder.mobileHost + "/my/edit-info"));
    }

    /** What the container last answered the page, as a javascript: URL or an evaluated script. */
    private static String answer(CommonWebView web) {
        return Shadows.shadowOf(web).getLastLoadedUrl() + "\n" + Shadows.shadowOf(web).getLastEvaluatedJavascript();
    }

    /** The edit page navigates to a command; returns the container's answer. */
    private static String command(CommonWebView web, String command) throws InterruptedException {
        String before = answer(web);
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, command));
        AppStart.waitUntil(command, () -> !before.equals(answer(web)));
        return answer(web);
    }

    private static String field(String answer, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(answer);
        assertTrue(answer, m.find());
        return m.group(1);
    }

    /** The edit page picks a new avatar from the album, the app uploads it to the upload service, and the page gets its address. */
    @Test
    public void theEditPageUploadsAPickedAvatar() throws Exception {
        Fragment mine = mineTab();
        AppStart.agreePrivacy(mine.requireActivity());
        // the stand-in server's host stands where the app's own H5 hosts are trusted
        CommonWebView.setExtraHostWhiteList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);

        mine.requireView().findViewById(R.id.mTvEditInfo).performClick();
        WebViewH5Activity page = ScreenSteps.open(WebViewH5Activity.class);
        CommonWebView web = page.fragment.webView;
        AppStart.waitUntil("the edit page", () -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).startsWith(UrlBuilder.mobileHost + "/my/edit-info"));

        // the album picker opens; the user picks the picture
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "mt-hogger://chooseImage?count=1&sourceType=" + android.net.Uri.encode("[\"album\"]")));
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        AppStart.waitUntil("the album picker", () -> (picker[0] = Shadows.shadowOf(page).getNextStartedActivityForResult()) != null);
        String before = answer(web);
        Shadows.shadowOf(page).receiveResult(picker[0].intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        AppStart.waitUntil("the picked picture", () -> !before.equals(answer(web)));
        String path = field(answer(web), "\"path\":\"([^\"]+)\"");

        String task = field(command(web, "mt-hogger://createUploadTask?appKey=community&type=photo&filePath=" + android.net.Uri.encode(path)),
                "\"taskId\":\"([^\"]+)\"");
        command(web, "mt-hogger://observeUploadProgress?taskId=" + task);
        String[] done = new String[1];
        AppStart.waitUntil("the upload", () -> (done[0] = answer(web)).contains("statusCode"));
        // the service's answer reaches the page: the key under which it keeps the bytes
        String address = support.server.baseUrl() + "/upload/files/" + field(done[0], "key\\\\\":\\\\\"([\\w.]+)");
        try (InputStream stored = new URL(address).openStream()) {
            assertArrayEquals(bytes, stored.readAllBytes());
        }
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
