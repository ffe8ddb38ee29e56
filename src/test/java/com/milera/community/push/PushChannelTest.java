package com.milera.community.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import app.account.init.AppInitializer;
import app.account.init.PushInit;
import app.init.AppInitializers;
import app.push2.PushInnerConfig;
import app.push2.PushUtils;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.huawei.hms.push.HmsMessageService;
import com.renvozo.library.pushkit.HMSPushService;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.pushkit.mtpush.WakeupService;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import standin.server.AppHosts;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's first start: after the consent the push kit asks the push
 * service for its channel strategy, the own channel (MTPushManager) connects over TLS to the
 * broker the route service names, and what is published there shows as notifications, as does a
 * push Huawei's channel hands the app beside it; a
 * network-change broadcast wakes the channel up through WakeupService, also after a network drop. Each test a sandbox of its
 * own: the initializers and the push kit run once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private StandInServer server;
    private Application app;
    private Path certificates;
    private Mosquitto broker;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        certificates = Files.createTempDirectory("broker-tls");
        try (ServerSocket socket = new ServerSocket(0)) {
            broker = Mosquitto.startTlsOn(socket.getLocalPort(), certificates);
        }
        Mosquitto.trustIn(certificates);
        // the route service is ready before the app finds it
        server = StandInServer.shared();
        server.reset();
        server.store().switchOffOpenScreen();
        server.im().addBroker(broker.address());
        AppHosts.pointAt(server);
        // a new process: the push kit starts with this test's hosts, once the user agrees
        for (AppInitializer initializer : AppInitializers.initializers) {
            if (initializer instanceof PushInit) {
                initializer.initialized = false;
            }
        }
        MeituPush.lastCallTime = 0;
        // the phone lies locked: pushes are shown while the app is in front
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
    }

    @After
    public void tearDown() throws Exception {
        broker.close();
        Mosquitto.trustIn(null);
        try (java.util.stream.Stream<Path> files = Files.list(certificates)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
        }
        Files.delete(certificates);
    }

    @Test
    @Config(instrumentedPackages = "com.milera.community.push.channel")
    public void theChannelTakenAtTheStartShowsPushesThatOpenTheirTarget() throws Exception {
        // the own channel beside Huawei's: combine mode
        server.store().pushChannels.add(PushChannel.MT_PUSH.getPushChannelId());
        server.store().pushChannels.add(PushChannel.HUA_WEI.getPushChannelId());
        AppStart.agreePrivacy(AppStart.coldStart().get());
        String url = server.baseUrl() + "/h5/campaign.html";

        push("m1", "A new follower", "zcoolcommunity://home?tab=mine", 1);
        push("m2", "Campaign", WebStart.pageLink(url), 2);
        // HMS Core hands Huawei's channel its token, then a push, through the declared service
        hms(new Intent(HmsMessageService.ACTION).putExtra("event", "new_token").putExtra("token", "hms-token-1"));
        hms(new Intent(HmsMessageService.ACTION).putExtra("event", "message").putExtra("title", "A new comment")
                .putExtra("data", payload("h1", "A new comment", "zcoolcommunity://home?tab=message")));
        AppStart.waitUntil("the HMS push", () -> shadowOf(manager()).getAllNotifications().size() == 3);

        assertTrue(server.calls().stream().anyMatch(call -> call.startsWith("POST /") && call.endsWith("/push/strategy/channel.json")));
        Notification campaign = shadowOf(manager()).getAllNotifications().get(1);
        assertEquals("Campaign", shadowOf(campaign).getContentTitle().toString());
        // the tap's link, as the system hands it to the Activity that takes it
        Intent tap = shadowOf(campaign.contentIntent).getSavedIntent();
        String taker = app.getPackageManager().queryIntentActivities(tap, 0).get(0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(taker).asSubclass(android.app.Activity.class), tap).setup();
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        assertEquals(url, shadowOf(page.fragment.webView).getLastLoadedUrl());
    }

    @Test
    @Config(instrumentedPackages = "com.milera.community.push.wakeup")
    public void aNetworkChangeConnectsTheChannel() throws Exception {
        // this start takes no strategy (the push service offers no channel), so nothing connects
        AppStart.agreePrivacy(AppStart.coldStart().get());
        // the own channel as an earlier run left it: switched on
        PushUtils.saveTurnFlag(app, PushChannel.MT_PUSH.getPushChannelId(), true);
        PushInnerConfig.getInstance().setSingleChannel(PushChannel.MT_PUSH.getPushChannelId());

        networkChange();
        push("w1", "Awake", "zcoolcommunity://home?tab=mine", 1);
    }

    @Test
    @Config(instrumentedPackages = "com.milera.community.push.reconnect")
    public void pushesArriveAgainAfterTheNetworkDropsAndTheWakeUpReconnects() throws Exception {
        server.store().pushChannels.add(PushChannel.MT_PUSH.getPushChannelId());
        AppStart.agreePrivacy(AppStart.coldStart().get());
        push("d1", "Before the drop", "zcoolcommunity://home?tab=mine", 1);

        // the network drops: the connection ends, and the broker is there again at its address
        broker.close();
        broker = Mosquitto.startTlsOn(broker.port, certificates);
        networkChange();
        push("d2", "After the drop", "zcoolcommunity://home?tab=mine", 2);
    }

    /**
     * The system's network-change broadcast: the receiver the manifest declares for it starts the
     * wake-up service, which the system then runs.
     */
    private void networkChange() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] service = new Intent[1];
        AppStart.waitUntil("the wake-up service", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(WakeupService.class.getName(), service[0].getComponent().getClassName());
        Robolectric.buildService(WakeupService.class, service[0]).create().startCommand(0, 1);
    }

    /**
     * Publishes a push to the app's client topic every half second until the app shows it (the app
     * drops a message id it has seen, so a push sent before its subscription took hold shows
     * once); fails after about thirty seconds.
     */
    private void push(String mid, String title, String uri, int shown) throws Exception {
        String payload = payload(mid, title, uri);
        byte[] message = new JSONObject().put("mid", mid).put("payload",
                Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8))).toString()
                .getBytes(StandardCharsets.UTF_8);
        MqttClient sender = new MqttClient("ssl://" + broker.address(), "sender-" + mid, new MemoryPersistence());
        sender.connect();
        try {
            for (int i = 0; i < 1500; i++) {
                ShadowLooper.idleMainLooper();
                if (shadowOf(manager()).getAllNotifications().size() == shown) {
                    return;
                }
                // the app's client id, once the push service registered it, names its topic
                String client;
                synchronized (server.store()) {
                    client = server.store().pushTokens.isEmpty() ? null : server.store().pushTokens.keySet().iterator().next();
                }
                if (i % 25 == 0 && client != null) {
                    sender.publish("/push/" + client, message, 1, false);
                }
                Thread.sleep(20);
            }
            fail("the app showed no push " + title + "; the server got " + server.calls());
        } finally {
            sender.disconnect();
            sender.close();
        }
    }

    private static String payload(String id, String title, String uri) throws Exception {
        return new JSONObject().put("id", id).put("sdk_uri", "mtpushsdk://push?task_type=1")
                .put("title", title).put("desc", "Open it to see").put("uri", uri).toString();
    }

    /** What HMS Core sends the service the manifest declares for its action. */
    private void hms(Intent event) {
        event.setPackage(app.getPackageName());
        String service = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        assertEquals(HMSPushService.class.getName(), service);
        Robolectric.buildService(HMSPushService.class, event).create().startCommand(0, 1);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
