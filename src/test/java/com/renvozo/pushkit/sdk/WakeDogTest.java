package com.renvozo.pushkit.sdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.push2.PushInnerConfig;
import app.push2.PushControl;
import app.push2.SelfWakeManager;

import com.milera.community.start.AppStart;
import com.milera.community.web.mtscript.ExternalRedirectActivity;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.milera.community.web.WebStart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another app wakes the running app through the push kit's wake-up service (declared in
 * the manifest); the service records who woke it, once, and stops. The light push: another
 * app's push kit hands this app a push for it through the wake-up activity; the app shows it, and
 * its tap, through the push kit's receiver, opens the push's page.
 */
@RunWith(RobolectricTestRunner.class)
// earlier tests' app threads post to the shared sandbox's main looper: the wake-up comes to a process of its own
@Config(instrumentedPackages = "com.renvozo.pushkit.sdk")
public class WakeDogTest {

    @Before
    public void setUp() throws Exception {
        WebStart.start(AppStart.backend());
        // the push kit's wake record is process-wide: each test starts as a fresh process does
        SelfWakeManager.beenWake = false;
        app.push2.PushGlobals.appContext = RuntimeEnvironment.getApplication();
        PushControl.getInstance().getRetryHelper().validSourcePkg = null;
    }

    private WakeDogService wake(String source) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), WakeDogService.class.getName())
                .putExtra("source", source);
        ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        assertNotNull("the manifest declares the wake-up service", declared);
        ServiceController<WakeDogService> service = Robolectric.buildService(WakeDogService.class, intent).create();
        service.startCommand(0, 1);
        return service.get();
    }

    @Test
    public void wakeUpFromAnotherAppIsRecordedAndTheServiceStops() {
        WakeDogService service = wake("com.partner.reader");
        assertEquals("com.partner.reader", PushControl.getInstance().getRetryHelper().validSourcePkg);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onlyTheFirstWakeUpCounts() {
        wake("com.partner.reader");
        WakeDogService second = wake("com.partner.music");
        assertEquals("com.partner.reader", PushControl.getInstance().getRetryHelper().validSourcePkg);
        assertTrue(shadowOf(second).isStoppedBySelf());
    }

    @Test
    public void lightPushHandedOverByAnotherAppIsShownAndItsTapOpensItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // as the push kit's start (PushInit's init message) leaves it, its channel with its token
        PushControl.getInstance().init(null, false);
        PushInnerConfig.getInstance().saveTokenInfo(new TokenInfo(PushChannel.HUA_WEI, "hms-token-1"));
        String payload = new JSONObject().put("id", "light-1").put("sdk_uri", "mtpushsdk://push?task_type=1")
                .put("title", "Weekly picks").put("desc", "Open it to see").put("pkg", app.getPackageName())
                .put("scheme", "zcoolcommunity://home?tab=mine").toString();
        // as the other app's LightPushManager sends it: to the activity declared for its action
        Intent handOver = new Intent("action.send.light.push").addCategory(Intent.CATEGORY_DEFAULT)
                .setPackage(app.getPackageName()).putExtra("payload", payload)
                .putExtra("channelId", PushChannel.HUA_WEI.getPushChannelId());
        assertNotNull(app.getPackageManager().resolveActivity(handOver, 0));
        Robolectric.buildActivity(WakeDogActivity.class, handOver).create();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppStart.waitUntil("the light push", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Weekly picks", shadowOf(shown).getContentTitle().toString());

        shown.contentIntent.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExternalRedirectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("zcoolcommunity://home?tab=mine", opened.getDataString());
    }
}
