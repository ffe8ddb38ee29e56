package com.milera.community.ui.setting;

import android.app.Activity;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui.setting.view.PermissionManagementActivity;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings entry of the Mine tab's "more" drawer opens the H5 settings page in the web container; the page's
 * permission-management link opens the native permission screen, which shows what the system
 * has granted.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    @Test
    public void settingsPageFromTheMineTabOpensPermissionManagement() throws Exception {
        StandInServer server = AppStart.backend();
        // the Mine tab is a signed-in page
        app.config.AppConfig.buildType = new com.milera.community.content.ContentTestSupport().signIn("13600006767", "setter");
        Activity main = WebStart.start(server);
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        android.view.View mine = AppStart.visibleFragment(main, "MineFragment").requireView();
        mine.findViewById(R.id.mIvMore).performClick();
        // (the drawer slides in as it is drawn; Robolectric draws nothing, so its rows are tapped at once)
        mine.findViewById(R.id.mLlSetting).performClick();

        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        assertEquals(server.baseUrl() + "/setup?from=app&mobilePlatform=android",
                shadowOf(page.fragment.webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.text_setting), page.titleText.getText().toString());

        WebStart.navigate(page, "zcoolcommunity://pushSystemManagentPerimissonPage");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(android.Manifest.permission.CAMERA);
        PermissionManagementActivity permissions = WebStart.started(PermissionManagementActivity.class);
        assertEquals(permissions.getString(R.string.text_go_setting),
                ((TextView) permissions.findViewById(R.id.mTvPermissionCameraStatus)).getText().toString());
        assertTrue(permissions.findViewById(R.id.mLlPermissionNotification).isShown());
    }
}
