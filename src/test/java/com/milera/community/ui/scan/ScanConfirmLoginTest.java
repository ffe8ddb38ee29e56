package com.milera.community.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.account.login.LoginStart;
import app.base.util.ViewUtils;
import app.scan.handler.ScanResultHandler;
import app.scan.route.RouteUrlUtils;
import app.base2.BaseApplication;
import app.config.AppConfig;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.scan.view.ScanCodeActivity;
import com.milera.community.ui.scan.view.ScanConfirmLoginActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.milera.core.lotus.CoreToAppLotusApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.server.Accounts;
import standin.server.AppHosts;
import standin.server.StandInServer;

/** The web's login code scanned from the Mine tab, confirmed, logs the web page in as the app's user. */
@RunWith(RobolectricTestRunner.class)
public class ScanConfirmLoginTest {

    private StandInServer server;
    private int uid;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        com.blankj.utilcode.util.Utils.init(app);
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        uid = server.accounts().addAccount("13700005555", null, "scanner");
        AppConfig.loginToken = server.accounts().openSession(uid);
        AppConfig.accessToken = AppConfig.loginToken;
    }

    private ScanConfirmLoginActivity confirm(String key) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanConfirmLoginActivity.class)
                .putExtra("login_url", "https://www.site.example/passport/qrlogin?key=" + key);
        ScanConfirmLoginActivity activity = Robolectric.buildActivity(ScanConfirmLoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.mTvScanLoginConfirm).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void scanningTheWebsLoginCodeFromMineLogsThePageIn() throws Exception {
        com.milera.community.content.ContentTestSupport support = new com.milera.community.content.ContentTestSupport();
        server.store().switchOffOpenScreen();
        int me = support.signIn("13700006666", "scanner2");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = LoginStart.start(server).get();
        // the home tab's config names the codes the scanner may open
        AppStart.waitUntil("the home config", () -> RouteUrlUtils.routeConfig != null
                && !RouteUrlUtils.routeConfig.getDomainWhiteList().isEmpty());
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);

        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mIvScan).performClick();
        ScanCodeActivity scanner = LoginStart.show(ScanCodeActivity.class, LoginStart.started(ScanCodeActivity.class)).get();
        String key = server.accounts().webLoginKey();
        // the camera reads the web page's code
        new ScanResultHandler(scanner).barcodeResult(new BarcodeResult(
                new Result(Accounts.webLoginCode(key), null, null, BarcodeFormat.QR_CODE), null));
        ScanConfirmLoginActivity confirm = LoginStart.show(ScanConfirmLoginActivity.class,
                LoginStart.started(ScanConfirmLoginActivity.class)).get();
        confirm.findViewById(R.id.mTvScanLoginConfirm).performClick();

        AppStart.waitUntil("the web login", () -> server.accounts().webLoginOf(key) != null);
        assertEquals(Integer.valueOf(me), server.accounts().webLoginOf(key));
    }

    @Test
    public void confirmingLogsTheWebPageIn() throws Exception {
        String key = server.accounts().webLoginKey();

        ScanConfirmLoginActivity activity = confirm(key);

        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(uid), server.accounts().webLoginOf(key));
    }

    @Test
    public void anUnknownOrUsedCodeIsRefused() throws Exception {
        String key = server.accounts().webLoginKey();
        confirm(key);

        ScanConfirmLoginActivity again = confirm(key);

        assertTrue(again.isFinishing());
        assertEquals("二维码已失效，请刷新网页后重新扫码", ShadowToast.getTextOfLatestToast());
        assertNull(server.accounts().webLoginOf("never-shown"));
    }
}
