package com.milera.community.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;

/**
 * Job 4: a zcoolcommunity link from outside opens through the manifest's VIEW/BROWSABLE filter and
 * the router, with the page looked up in the server's route table.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aPageLinkOpensTheTabItsRouteNames() throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        server.store().putRoute("myHome", "zcoolcommunity://home?tab=mine", Collections.emptyMap());
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the route table request", () -> AppStart.called(server, "GET /v4.0.1/common/scheme"));
        // the answer reaches the router on the main thread after the server has the request
        AppStart.waitUntil("the route table", () -> app.router.RouterController.INSTANCE.getRoutes().containsKey("myHome"));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zcoolcommunity://zcool.cn?page=myHome"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertFalse("an Activity takes zcoolcommunity links", handlers.isEmpty());
        link.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        Robolectric.buildActivity(Class.forName(handlers.get(0).activityInfo.name).asSubclass(Activity.class), link).setup();

        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
    }
}
