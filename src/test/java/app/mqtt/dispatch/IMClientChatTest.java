package app.mqtt.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.im.flow.FlowExecutor;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;

import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.model.type.NormalMessage;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import im.message.NotifyMessage;
import im.message.NotifyPacket;
import im.message.PublishMessage;
import im.message.body.TextMsgBody;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The IM connection through the app's IM client: IMClient connects the signed-in user (address from the IM
 * route service of the stand-in server, then Debian's mosquitto), subscribes its topics, receives a
 * chat another user sends, and its own chat reaches the other user.
 */
@RunWith(RobolectricTestRunner.class)
public class IMClientChatTest {
    private static final String PRODUCT = "community";
    private Mosquitto broker;
    private StandInServer server;
    private MTMqttClient bob;

    @Before
    public void setUp() throws Exception {
        broker = Mosquitto.start();
        server = StandInServer.shared();
        server.reset();
        server.im().addBroker(broker.address());
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().disconnect2();
        IMClient.instance = null;
        if (bob != null) bob.release();
        broker.close();
    }

    private static ConnectInfo user(String uid) {
        return new ConnectInfo() {
            @Override public String getUsername() { return uid; }
            @Override public String getAccessToken() { return "token-" + uid; }
            @Override public String getUserId() { return uid; }
        };
    }

    private static String chatTopic(String uid) {
        return String.format("/topic/private/v2/%s/%s", PRODUCT, uid);
    }

    /** The IM client of the app, set up as the app's IM init does, for user [uid]. */
    private IMClient connectApp(String uid, BlockingQueue<NotifyMessage> received) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMBuilder builder = new IMBuilder(app, "community-app", PRODUCT, server.baseUrl());
        builder.userInfo = user(uid);
        MessageListener listener = new MessageListener() {
            @Override public void onReceiptReceived(String clientId, NotifyMessage notifyMessage) { received.add(notifyMessage); }
            @Override public void onMessagesLoaded(String clientId, LinkedHashMap<String, NotifyPacket> messages, LinkedList<NotifyPacket> hasRead, boolean hasMore, int loadState) { }
            @Override public void onHistoryLoaded(String clientId, int code, boolean ascOrder, LinkedList<NotifyMessage> history) { }
            @Override public void onMessageSend(String clientId, String messageId, boolean success, PublishMessage publishMessage, int code, String errorMessage) { }
            @Override public void onConnectionChanged(boolean statusChanged, String debugInfo, boolean clientDisconnect) { }
        };
        StatusListener status = new StatusListener() {
            @Override public void onStateChanged(int oldState, int newState) { }
            @Override public void onConnectedChanged(boolean connected) { }
            @Override public void onError(int errorCode, String errorMessage) { }
            @Override public void onWarning(int errorCode, String errorMessage) { }
        };
        builder.authInfo = listener;
        IMClient client = IMClient.getInstance();
        client.imBuilder = builder;
        client.dispatcher = new MessageDispatcher(status, listener);
        client.flowExecutor = new FlowExecutor(builder);
        client.connect2();
        long deadline = System.currentTimeMillis() + 15_000;
        while (client.getState() != 1 && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertEquals("connected", 1, client.getState());
        return client;
    }

    /** The other user's device: the app's MQTT client, subscribed to its own chat topic. */
    private MTMqttClient connectOther(String uid, BlockingQueue<Object[]> arrived) throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch subscribed = new CountDownLatch(1);
        Context context = RuntimeEnvironment.getApplication();
        MTMqttClient client = new MTMqttClient("ssl://" + broker.address(), "/" + PRODUCT + "/" + uid + "/mobile/other", 1, context);
        client.setCommandCallback(new MTMqttCommandCallback() {
            @Override public void onSuccess(String command, int messageId) {
                if ("connect".equals(command)) connected.countDown();
                if ("subscribe".equals(command)) subscribed.countDown();
            }
            @Override public void onFailure(String command, int errorCode, String errorStr, int messageId, String[] topics) { }
        });
        client.setMessageArrivedCallbacks((topic, message) -> arrived.add(new Object[]{topic, message}));
        MTMqttConnectParameters parameters = new MTMqttConnectParameters();
        parameters.cleansession = 1;
        parameters.keepAliveInterval = 30;
        parameters.connectTimeout = 10;
        parameters.username = uid;
        assertEquals(0, client.connect(parameters));
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        assertEquals(0, client.subscribeMany(new String[]{chatTopic(uid)}, new int[]{1}, null));
        assertTrue(subscribed.await(10, TimeUnit.SECONDS));
        return client;
    }

    @Test
    public void chatsReachTheOtherUserBothWays() throws Exception {
        BlockingQueue<NotifyMessage> aliceGot = new LinkedBlockingQueue<>();
        IMClient alice = connectApp("1001", aliceGot);
        // the route service was asked (its bizName is the first IM client's of this process)
        assertTrue(server.calls().toString(), server.calls().stream().anyMatch(c -> c.startsWith("GET /push?bizName=")));
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bob = connectOther("1002", bobGot);

        // Bob to Alice: sent until Alice's subscription (made after connecting) is in place.
        NotifyMessage got = null;
        for (int i = 0; i < 20 && got == null; i++) {
            MTMqttPublishParameters chat = new MTMqttPublishParameters();
            chat.topicName = chatTopic("1001");
            chat.messageType = MessageType.Normal.type;
            chat.normalMessageType = 0;
            chat.senderId = "1002";
            chat.receiverId = "1001";
            chat.sessionType = 1;
            chat.qos = 1;
            chat.packageId = "pk-" + i;
            chat.createAt = System.currentTimeMillis();
            chat.payload = "{\"text\":\"hi alice\"}".getBytes(StandardCharsets.UTF_8);
            assertEquals(0, bob.publish(chat, 0));
            got = aliceGot.poll(500, TimeUnit.MILLISECONDS);
        }
        assertNotNull("alice got bob's chat", got);
        assertEquals("1002", got.senderId);
        assertEquals("1001", got.receiverId);
        assertTrue(got.msgBody instanceof TextMsgBody);
        assertEquals("{\"text\":\"hi alice\"}", got.msgBody.payload);

        // Alice to Bob through IMClient.publish2 (the flow executor's PublishTask on the chat topic).
        TextMsgBody body = new TextMsgBody();
        body.payload = "{\"text\":\"hi bob\"}";
        alice.publish2(new PublishMessage(body, "1002", "1001", 1));
        Object[] arrived = bobGot.poll(10, TimeUnit.SECONDS);
        assertNotNull("bob got alice's chat", arrived);
        assertEquals(chatTopic("1002"), arrived[0]);
        Message message = (Message) ((MTMqttMessage) arrived[1]).payloadObject;
        NormalMessage normal = (NormalMessage) message.payload;
        assertEquals("1001", normal.sendId);
        assertEquals("{\"text\":\"hi bob\"}", normal.Payload._sdk_payload);
    }
}
