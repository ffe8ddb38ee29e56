package com.renvozo.pushkit.mtpush;

import android.app.Activity;
import android.app.Application;

import app.pay.CommonUtils;
import app.push2.PushChannelProxy;
import app.account.init.AppInitializer;
import app.account.init.PushInit;
import app.init.AppInitializers;

import com.milera.community.start.AppStart;
import com.renvozo.library.pushkit.PushChannel5;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.pushkit.sdk.MeituPush;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * The push kit's own long connection: the app's start runs PushInit (the push kit's
 * start); when the kit turns its own channel on, the channel asks the push service for its broker
 * list and registers for a client id and token, which it keeps and hands to the app's push
 * receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    private Mosquitto broker;
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        broker = Mosquitto.start();
        server.im().addBroker(broker.address());
        app = RuntimeEnvironment.getApplication();
        // a new process: the push kit's start runs again for this test's Application
        for (AppInitializer initializer : AppInitializers.initializers) {
            if (initializer instanceof PushInit) {
                initializer.initialized = false;
            }
        }
        MeituPush.lastCallTime = 0;
    }

    @After
    public void tearDown() throws Exception {
        broker.close();
    }

    @Test
    public void ownChannelTurnedOnRegistersItsTokenWithThePushService() throws Exception {
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);
        PushChannelProxy.turnOnChannel(PushChannel5.class);
        AppStart.waitUntil("the push service's token", () -> !server.store().pushTokens.isEmpty()
                && !CommonUtils.getStringPref(app, "mt_push.config", "key_token_", "").isEmpty());

        String clientId = server.store().pushTokens.keySet().iterator().next();
        assertEquals(clientId, CommonUtils.getStringPref(app, "mt_push.config", "key_client_id_", ""));
        assertEquals(server.store().pushTokens.get(clientId),
                CommonUtils.getStringPref(app, "mt_push.config", "key_token_", ""));
        // the broker list the push service answered is kept for the connection
        assertEquals(broker.address(), CommonUtils.getStringPref(app, "mt_push.config", "key_ip_address_list", ""));
    }
}
