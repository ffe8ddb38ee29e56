package com.milera.community.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.account.login.LoginStart;
import app.community.util.LoginHelper;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.ui.main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;

/**
 * A zcoolcommunity link from outside opens through the manifest's VIEW/BROWSABLE filter and
 * the router, with the page looked up in the server's route table. The Mine tab it names asks a
 * visitor to log in first, as the tab's own tap does.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aPageLinkOpensTheTabItsRouteNamesAfterTheLogin() throws Exception {
        StandInServer server = LoginStart.backend();
        server.accounts().addAccount("13800003939", null, "linker");
        server.store().putRoute("myHome", "zcoolcommunity://home?tab=mine", Collections.emptyMap());
        ActivityController<? extends Activity> main = LoginStart.start(server);
        // the answer reaches the router on the main thread after the server has the request
        AppStart.waitUntil("the route table", () -> app.router.RouterController.INSTANCE.getRoutes().containsKey("myHome"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zcoolcommunity://zcool.cn?page=myHome"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertFalse("an Activity takes zcoolcommunity links", handlers.isEmpty());
        link.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        // the link's screen, then the login screen, cover the main screen (its pending action then
        // waits for the main screen's return, not for a resumed visitor who did not log in)
        main.pause();
        Robolectric.buildActivity(Class.forName(handlers.get(0).activityInfo.name).asSubclass(Activity.class), link).setup();

        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        LoginStart.smsLogin(sms, server, "13800003939");
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        main.resume();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main.get(), "MineFragment") != null);
    }

    @Test
    public void aLinkThatClearsTheStackFirstOpensTheMainScreenOnceWithItsTab() throws Exception {
        StandInServer server = LoginStart.backend();
        ActivityController<? extends Activity> main = LoginStart.start(server);

        LoginStart.openLink("zcoolcommunity://home?clearStack=1&tab=message");
        // the router finishes every screen and starts the main screen anew a moment later
        AppStart.waitUntil("the screens to finish", main.get()::isFinishing);
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ActivityController<MainActivity> again = LoginStart.show(MainActivity.class, LoginStart.started(MainActivity.class));

        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(again.get(), "IMMessageFragment") != null);
        assertFalse("the new main screen stays", again.get().isFinishing());
    }
}
