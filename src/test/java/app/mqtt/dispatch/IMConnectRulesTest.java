package app.mqtt.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.im.address.AddressCache;
import app.im.flow.FlowExecutor;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;

import com.renvozo.modularimframework.IMTextMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.manager.IMBuilder;

import im.message.NotifyMessage;
import im.message.NotifyPacket;
import im.message.PublishMessage;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * Rules the IM connection rests on: no broker from the route service leaves the client
 * unconnected without failing; a connect failure (-1) before any subscription rotates the cached
 * broker addresses and reconnects to the next one; a payload that isn't JSON becomes an unknown
 * message instead of an error.
 */
@RunWith(RobolectricTestRunner.class)
public class IMConnectRulesTest {
    private Mosquitto broker;
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        broker = Mosquitto.start();
        server = StandInServer.shared();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().disconnect2();
        Thread.sleep(200);
        IMClient.instance = null;
        broker.close();
    }

    private IMClient client(String uid) {
        IMBuilder builder = new IMBuilder(app, "community-app", "community", server.baseUrl());
        builder.userInfo = new ConnectInfo() {
            @Override public String getUsername() { return uid; }
            @Override public String getAccessToken() { return "token-" + uid; }
            @Override public String getUserId() { return uid; }
        };
        MessageListener listener = new MessageListener() {
            @Override public void onReceiptReceived(String clientId, NotifyMessage notifyMessage) { }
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
        return client;
    }

    private static void waitForState(IMClient client, int state, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (client.getState() != state && System.currentTimeMillis() < deadline) Thread.sleep(50);
    }

    @Test
    public void noBrokerFromTheRouteServiceLeavesTheClientUnconnected() throws Exception {
        IMClient client = client("1001");
        client.connect2();
        long deadline = System.currentTimeMillis() + 5_000;
        // the route service was asked (its bizName is the first IM client's of this process)
        while (server.calls().stream().noneMatch(c -> c.startsWith("GET /push?bizName=")) && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertTrue(server.calls().toString(), server.calls().stream().anyMatch(c -> c.startsWith("GET /push?bizName=")));
        Thread.sleep(500);
        assertNotEquals(1, client.getState());
        assertNull(AddressCache.loadCachedAddress(app));
    }

    @Test
    public void failedConnectRotatesTheBrokersAndReconnectsToTheNext() throws Exception {
        IMClient client = client("1001");
        AddressCache.saveAddress(app, "127.0.0.1:1," + broker.address());
        client.onStatusChanged(2, -1, "Connect Exception");
        assertEquals(broker.address(), AddressCache.loadCachedAddress(app));
        waitForState(client, 1, 15_000);
        assertEquals("reconnected to the next broker", 1, client.getState());
    }

    @Test
    public void payloadThatIsNotJsonIsAnUnknownMessage() {
        IMPayload payload = IMPayload.Companion.fromJson("{not json");
        assertEquals(IMTextMsgFormTypeEnum.NONE.getType(), payload.getFormType());
        assertEquals("", payload.getText());
        assertEquals("hi", IMPayload.Companion.fromJson("{\"text\":\"hi\"}").getText());
    }
}
