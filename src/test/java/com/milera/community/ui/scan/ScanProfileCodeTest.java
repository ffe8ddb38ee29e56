package com.milera.community.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.login.LoginStart;
import app.scan.handler.ScanResultHandler;
import app.scan.route.RouteUrlUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.profile.ProfileActivity;
import com.milera.community.ui.scan.view.ScanCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A member's profile code, scanned from the Mine tab, opens that member's profile through the router. */
@RunWith(RobolectricTestRunner.class)
public class ScanProfileCodeTest {

    @Test
    public void scanningAProfileCodeOpensThatProfile() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        support.server.store().switchOffOpenScreen();
        app.config.AppConfig.buildType = support.signIn("13700007777", "scanner");
        int bob = support.server.store().addUser("bob", "");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = LoginStart.start(support.server).get();
        // the home config's scan routes replace the shipped asset's (which has none)
        AppStart.waitUntil("the scan routes", () -> RouteUrlUtils.routeConfig != null
                && RouteUrlUtils.routeConfig.getActions().size() > 1);
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mIvScan).performClick();
        ScanCodeActivity scanner = LoginStart.show(ScanCodeActivity.class, LoginStart.started(ScanCodeActivity.class)).get();

        // the camera reads bob's profile code: his profile address
        new ScanResultHandler(scanner).barcodeResult(new BarcodeResult(
                new Result("https://www.milera.com.cn/u/" + bob, null, null, BarcodeFormat.QR_CODE), null));

        ProfileActivity profile = LoginStart.show(ProfileActivity.class, LoginStart.started(ProfileActivity.class)).get();
        AppStart.waitUntil("bob's profile", () -> {
            Fragment mine = AppStart.visibleFragment(profile, "MineFragment");
            return mine != null && mine.getView() != null
                    && "bob".equals(((TextView) mine.requireView().findViewById(R.id.mTvNickName)).getText().toString());
        });
    }
}
