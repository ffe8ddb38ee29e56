package com.renvozo.library.pushkit;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.push2.PushInnerConfig;
import app.push2.PushGlobals;

import com.huawei.hms.push.HmsMessageService;
import com.milera.community.start.AppStart;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A vendor channel: the push service put the phone on the Huawei channel; HMS Core hands
 * the app's HMS service (declared in the manifest) a token, which the push kit keeps for that
 * channel, and then a message, which the app shows as a notification as it does its own
 * channel's.
 */
@RunWith(RobolectricTestRunner.class)
// the push kit's channel and tokens are process-wide: this test is a process of its own
@Config(instrumentedPackages = "com.renvozo.library.pushkit")
public class VendorPushTest {

    private static void fromHmsCore(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        assertNotNull("the manifest declares the HMS service", app.getPackageManager().resolveService(intent, 0));
        Robolectric.buildService(HMSPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void tokenAndMessageFromHmsCoreReachTheAppsPushHandling() throws Exception {
        AppStart.backend();
        Application app = RuntimeEnvironment.getApplication();
        PushGlobals.appContext = app;
        PushInnerConfig.getInstance().setSingleChannel(PushChannel.HUA_WEI.getPushChannelId());

        fromHmsCore(new Intent(HmsMessageService.ACTION).putExtra("event", "new_token").putExtra("token", "hms-token-2"));
        AppStart.waitUntil("the token kept", () -> PushInnerConfig.getInstance().getPendingTokenInfo(PushChannel.HUA_WEI.getPushChannelId()) != null);
        assertEquals("hms-token-2", PushInnerConfig.getInstance().getPendingTokenInfo(PushChannel.HUA_WEI.getPushChannelId()).deviceToken);

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        String payload = new JSONObject().put("id", "v68").put("sdk_uri", "mtpushsdk://push?task_type=1")
                .put("title", "Your work was liked").put("desc", "Open it to see")
                .put("uri", "zcoolcommunity://home?tab=message").toString();
        fromHmsCore(new Intent(HmsMessageService.ACTION).putExtra("event", "message").putExtra("data", payload)
                .putExtra("messageId", "m1").putExtra("title", "Your work was liked"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppStart.waitUntil("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals("Your work was liked", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
