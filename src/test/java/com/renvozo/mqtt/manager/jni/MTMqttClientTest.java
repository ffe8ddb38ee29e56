package com.renvozo.mqtt.manager.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.callback.MTMqttStatusCallback;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.type.NormalMessage;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The IM connection. Users connect to the real broker the way MqttConnector does
 * ("ssl://" + the cached address, no SSL parameters), the receiver subscribes to its private
 * topic, and a chat one user publishes to the other's topic reaches the other.
 */
@RunWith(RobolectricTestRunner.class)
public class MTMqttClientTest {
    private static final String PRODUCT = "community";
    private Mosquitto broker;
    private MTMqttClient alice;
    private MTMqttClient bob;

    @Before
    public void startBroker() throws Exception {
        broker = Mosquitto.start();
    }

    @After
    public void stopBroker() throws Exception {
        if (alice != null) alice.release();
        if (bob != null) bob.release();
        broker.close();
    }

    private static final class Commands implements MTMqttCommandCallback {
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch subscribed = new CountDownLatch(1);

        @Override
        public void onSuccess(String command, int messageId) {
            if ("connect".equals(command)) connected.countDown();
            if ("subscribe".equals(command)) subscribed.countDown();
        }

        @Override
        public void onFailure(String command, int errorCode, String errorStr, int messageId, String[] topics) {
        }
    }

    private MTMqttClient connect(String uid, Commands commands) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        MTMqttClient client = new MTMqttClient("ssl://" + broker.address(), "client-" + uid, 1, context);
        client.setCommandCallback(commands);
        MTMqttConnectParameters parameters = new MTMqttConnectParameters();
        parameters.cleansession = 1;
        parameters.keepAliveInterval = 30;
        parameters.connectTimeout = 10;
        parameters.username = uid;
        assertEquals(0, client.connect(parameters));
        assertTrue("connected", commands.connected.await(10, TimeUnit.SECONDS));
        assertTrue(client.isConnect());
        return client;
    }

    private static String chatTopic(String uid) {
        return String.format("/topic/private/v2/%s/%s", PRODUCT, uid);
    }

    @Test
    public void chatFromOneUserReachesTheOther() throws Exception {
        alice = connect("1001", new Commands());
        Commands bobCommands = new Commands();
        bob = connect("1002", bobCommands);
        BlockingQueue<Object[]> arrived = new LinkedBlockingQueue<>();
        bob.setMessageArrivedCallbacks((topic, message) -> arrived.add(new Object[]{topic, message}));
        assertEquals(0, bob.subscribeMany(new String[]{chatTopic("1002")}, new int[]{1}, null));
        assertTrue("subscribed", bobCommands.subscribed.await(10, TimeUnit.SECONDS));

        MTMqttPublishParameters chat = new MTMqttPublishParameters();
        chat.topicName = chatTopic("1002");
        chat.messageType = MessageType.Normal.type;
        chat.senderId = "1001";
        chat.receiverId = "1002";
        chat.sessionType = 1;
        chat.qos = 1;
        chat.packageId = "1700000000000123";
        chat.createAt = 1700000000000L;
        chat.payload = "{\"text\":\"你好\"}".getBytes(StandardCharsets.UTF_8);
        assertEquals(0, alice.publish(chat, 0));
        assertNotEquals(-1, chat.token);

        Object[] got = arrived.poll(10, TimeUnit.SECONDS);
        assertNotNull("bob got the chat", got);
        assertEquals(chatTopic("1002"), got[0]);
        Message message = (Message) ((MTMqttMessage) got[1]).payloadObject;
        assertEquals(MessageType.Normal, message.parseMessageType(message.type));
        assertEquals("1700000000000123", message.packageId);
        NormalMessage normal = (NormalMessage) message.payload;
        assertEquals("1001", normal.sendId);
        assertEquals("1002", normal.receiveId);
        assertEquals("{\"text\":\"你好\"}", normal.Payload._sdk_payload);
    }

    @Test
    public void publishBeforeConnectingIsRefused() {
        Context context = RuntimeEnvironment.getApplication();
        alice = new MTMqttClient("ssl://" + broker.address(), "client-1001", 1, context);
        MTMqttPublishParameters chat = new MTMqttPublishParameters();
        chat.topicName = chatTopic("1002");
        assertEquals(MTMqttClient.CODE_DISCONNECTED, alice.publish(chat, 0));
        assertEquals(MTMqttClient.CODE_NULL_PARAMETER, alice.publish(null, 0));
    }

    @Test
    public void lostBrokerIsReportedAndReconnectComesBack() throws Exception {
        alice = connect("1001", new Commands());
        CountDownLatch lost = new CountDownLatch(1);
        CountDownLatch back = new CountDownLatch(1);
        alice.setStatusCallback(new MTMqttStatusCallback() {
            @Override
            public void onConnected(String uri) {
                back.countDown();
            }

            @Override
            public void onConnectionLost(String uri) {
                lost.countDown();
            }

            @Override
            public void onDisconnected(String uri) {
            }
        });
        int port = broker.port;
        broker.close();
        assertTrue("loss reported", lost.await(10, TimeUnit.SECONDS));
        assertFalse(alice.isConnect());
        broker = Mosquitto.startOn(port);
        assertEquals(0, alice.reConnect());
        assertTrue("reconnected", back.await(10, TimeUnit.SECONDS));
        // Paho reports the connection before its state settles: give it a moment
        long deadline = System.currentTimeMillis() + 5000;
        while (!alice.isConnect() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(alice.isConnect());
    }
}
