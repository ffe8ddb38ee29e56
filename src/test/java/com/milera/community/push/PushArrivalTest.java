package com.milera.community.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.push.NotificationSender;
import app.push2.PushInnerConfig;
import app.push2.PushGlobals;
import app.push2.PushUtils;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.library.pushkit.HuaweiPushActivity;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push reaches the running app through its channel (here the Huawei channel, whose
 * vendor SDK is a device service), the app's push receiver shows it as a local notification on
 * the app's channel, and a tap on it opens its target through the router. A process of its own:
 * pages left by earlier tests in a shared sandbox must not toast into it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.milera.community.push")
public class PushArrivalTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        app = RuntimeEnvironment.getApplication();
        WebStart.start(server);
        // as the push kit's start leaves it: the Huawei channel registered with its token
        PushGlobals.appContext = app;
        PushInnerConfig.getInstance().setSingleChannel(PushChannel.HUA_WEI.getPushChannelId());
        PushInnerConfig.getInstance().saveTokenInfo(new TokenInfo(PushChannel.HUA_WEI, "hms-token-1"));
    }

    private static String payload(String id, String title, String uri) throws Exception {
        return new JSONObject().put("id", id).put("sdk_uri", "mtpushsdk://push?task_type=1")
                .put("title", title).put("desc", "Open it to see").put("uri", uri).toString();
    }

    @Test
    public void pushArrivingWhileTheAppRunsIsShownAsANotification() throws Exception {
        // the phone lies locked: a push is shown even though the app is in front
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        PushUtils.sendNotificationEventWithData(app, payload("p68", "A new comment",
                "zcoolcommunity://home?tab=message"), PushChannel.HUA_WEI.getPushChannelId(), false, true, null);
        AppStart.waitUntil("the notification", () -> !shadowOf(manager()).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("A new comment", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(NotificationSender.DEFAULT_CHANNEL, shown.get(0).getChannelId());
    }

    @Test
    public void tappedPushOpensItsTarget() throws Exception {
        String url = server.baseUrl() + "/h5/campaign.html";
        Intent tap = new Intent(app, HuaweiPushActivity.class)
                .putExtra("payload", payload("p69", "Campaign", WebStart.pageLink(url)));
        Robolectric.buildActivity(HuaweiPushActivity.class, tap).setup();

        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        assertEquals(url, shadowOf(page.fragment.webView).getLastLoadedUrl());
    }

    @Test
    public void pushOnAChannelWithoutATokenIsDropped() throws Exception {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        PushUtils.sendNotificationEventWithData(app, payload("p70", "Elsewhere", "zcoolcommunity://home?tab=mine"),
                PushChannel.OPPO.getPushChannelId(), false, true, null);
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
