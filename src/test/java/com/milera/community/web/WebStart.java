package com.milera.community.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.milera.community.start.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the web tests reach a page as a user does: the app started from its launcher, then a
 * zcoolcommunity link from outside (the manifest's VIEW/BROWSABLE filter and the router) or a tap
 * inside the app, and the Activity that this starts.
 */
public final class WebStart {

    private WebStart() {
    }

    /** The launcher Activity, started once the server's route table has been asked for. */
    public static Activity start(StandInServer server) throws Exception {
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        AppStart.waitUntil("the route table request", () -> AppStart.called(server, "GET /v4.0.1/common/scheme"));
        return main;
    }

    /** A link tapped outside the app. */
    public static void openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertFalse("an Activity takes zcoolcommunity links", handlers.isEmpty());
        intent.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        Robolectric.buildActivity(Class.forName(handlers.get(0).activityInfo.name).asSubclass(Activity.class), intent).setup();
    }

    /** The page link of the web container: zcoolcommunity://H5 with the page's address. */
    public static String pageLink(String url) {
        return "zcoolcommunity://H5?url=" + Uri.encode(url);
    }

    /** Waits until the app starts an Activity of this class, then creates it from that intent. */
    public static <T extends Activity> T started(Class<T> cls) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    return Robolectric.buildActivity(cls, next).setup().get();
                }
            }
            Thread.sleep(20);
        }
        fail("the app started no " + cls.getSimpleName());
        return null;
    }

    /** The page shown in the container navigates to url; whether the container took it. */
    public static boolean navigate(WebViewH5Activity page, String url) {
        android.webkit.WebView web = page.fragment.webView;
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }
}
