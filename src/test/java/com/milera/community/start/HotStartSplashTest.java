package com.milera.community.start;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.milera.community.R;
import com.milera.community.ui.splash.view.SplashActivity;
import com.milera.community.web.WebViewH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.lifecycle.AppLifecycleListener;
import app.lifecycle.AppLifecycleObserver;
import app.lifecycle.LifecycleListeners;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back in the foreground after more than an hour, the app shows the splash again, with the
 * open screen the server holds for hot starts (its skip button and countdown); with a copied
 * password share on the clipboard, it opens the shared link.
 * ProcessLifecycleOwner counts started activities in static fields, so this test runs in a sandbox
 * of its own (an instrumented package of its own keys one), where no earlier test's activities count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.lifecycle")
public class HotStartSplashTest {

    @Test
    public void returningAfterMoreThanAnHourShowsTheSplashActivity() throws Exception {
        // Robolectric creates none of the manifest's providers: as the host, start the androidx
        // startup provider, which attaches ProcessLifecycleOwner to the app
        Robolectric.setupContentProvider(InitializationProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        ActivityController<? extends Activity> controller = AppStart.coldStart();
        Activity main = controller.get();
        AppStart.waitUntil("the open-screen request", () -> AppStart.called(server, "GET /v4.0.1/common/open-screen"));
        AppStart.waitUntil("the tabs", () -> AppStart.shown(main, R.id.mainTabHome));

        server.store().publishOpenScreen("http://127.0.0.1/open-screen.png", "", 3, true);
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppLifecycleObserver observer = null;
        for (AppLifecycleListener listener : LifecycleListeners.listeners) {
            if (listener instanceof AppLifecycleObserver) {
                observer = (AppLifecycleObserver) listener;
            }
        }
        assertTrue("the app went to the background", observer.backgroundTimeMillis > 0);
        // the wall clock isn't Robolectric's: the hour in the background is taken off the stamp
        observer.backgroundTimeMillis -= TimeUnit.MINUTES.toMillis(61);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();

        Intent started;
        Intent splash = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && "com.milera.community.ui.splash.view.SplashActivity".equals(started.getComponent().getClassName())) {
                splash = started;
            }
        }
        assertNotNull("SplashActivity started", splash);
        Activity shown = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        AppStart.waitUntil("the open screen's skip button", () -> AppStart.shown(shown, R.id.skipBtn));
    }

    /**
     * Back in the foreground with a friend's password share of a work on the clipboard (copied
     * in another app while this one was in the background), the app opens the work's link with
     * its view password.
     */
    @Test
    // a sandbox of its own, as above: ProcessLifecycleOwner's counts start from no activity
    @Config(instrumentedPackages = "app.lifecycle")
    public void returningWithACopiedPasswordShareOpensTheLinkWithItsPassword() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".androidx-startup");
        StandInServer server = AppStart.backend();
        ActivityController<? extends Activity> controller = AppStart.coldStart();
        Activity main = controller.get();
        AppStart.waitUntil("the tabs", () -> AppStart.shown(main, R.id.mainTabHome));

        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String link = server.baseUrl() + "/work/7";
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "friend分享了一篇示例站作品" + link + "，该作品查看密码为k3y9，复制本条信息查看吧"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the cold start opened
        }
        controller.restart().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent started;
        Intent page = null;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null
                    && WebViewH5Activity.class.getName().equals(started.getComponent().getClassName())) {
                page = started;
            }
        }
        assertNotNull("the shared link opened", page);
        assertEquals(link + "?password=k3y9", page.getStringExtra("extra_online_html_file"));
    }
}
