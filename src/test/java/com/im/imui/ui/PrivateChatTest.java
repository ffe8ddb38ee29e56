package com.im.imui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.dialog3.ClickThrottle;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.im.flow.FlowExecutor;
import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.dispatch.IMClient;
import app.mqtt.dispatch.MessageDispatcher;
import app.mqtt.listener.MessageListener;
import app.mqtt.listener.StatusListener;

import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.kevin.slidingtab.SlidingTabLayout;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.album.config.model.LocalPhoto;
import com.milera.community.ui.album.config.model.Picture;
import com.milera.community.ui.album.config.model.PictureType;
import com.milera.community.ui.album.view.AlbumSelectorActivity;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.mine.ScreenSteps;
import com.milera.community.ui.mine.view.MineServiceFragment;
import com.milera.community.ui.profile.ProfileActivity;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.manager.IMBuilder;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.type.NormalMessage;
import com.renvozo.mqtt.params.MTMqttConnectParameters;

import im.message.NotifyMessage;
import im.message.NotifyPacket;
import im.message.PublishMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * A one-to-one chat: from the Messages tab the signed-in user opens the conversation with
 * a user who wrote to them, sees the message, types a reply and sends it, then a picture from the album; they
 * go out over the IM connection (Debian's mosquitto) and reach the other user's device on their chat topic.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {
    private Mosquitto broker;
    private MTMqttClient bobDevice;

    @Before
    public void setUp() throws Exception {
        broker = Mosquitto.start();
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    @After
    public void tearDown() throws Exception {
        IMClient.getInstance().disconnect2();
        IMClient.instance = null;
        if (bobDevice != null) bobDevice.release();
        broker.close();
    }

    /** The Messages tab, then a tap on its one conversation: the chat's intent. */
    static Intent openConversation(Activity main) throws Exception {
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);

        RecyclerView rows = AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.rv_msg_list);
        // the row settled with its unread count (the list redraws the row as the count changes)
        AppStart.waitUntil("the conversation", () -> AppStart.laidOut(rows).getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE);
        // the list drops taps within half a second of the last one (the time of an earlier test's tap is kept)
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the chat opens", next);
        return next;
    }

    /** A page opened by a zcoolcommunity://H5 link sends a card message (the H5 sendMessage host); the other user gets it. */
    @Test
    public void aMessageAPageSendsReachesTheOtherUser() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100008899", "me");
        server.im().addBroker(broker.address());
        int bob = server.accounts().addAccount("13100009988", "pw", "bob");
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bobDevice = otherDevice(broker, String.valueOf(bob), bobGot);
        WebStart.start(server);
        connectApp(server, String.valueOf(me));
        WebStart.openLink(WebStart.pageLink(server.baseUrl() + "/h5/service.html"));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);

        assertTrue(WebStart.navigate(page, "zcoolcommunity://sendMessage?receivedId=" + bob + "&titleText=Poster%20retouch&price=99"));

        Object[] arrived = null;
        for (int i = 0; i < 100 && arrived == null; i++) {
            AppStart.waitUntil("a moment", () -> true);
            arrived = bobGot.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("bob got the card", arrived);
        NormalMessage normal = (NormalMessage) ((Message) ((MTMqttMessage) arrived[1]).payloadObject).payload;
        assertEquals(String.valueOf(me), normal.sendId);
        assertTrue(normal.Payload._sdk_payload, normal.Payload._sdk_payload.contains("Poster retouch"));
    }

    /** The app's IM client for the signed-in user, set up as the IM init after login does. */
    static void connectApp(StandInServer server, String uid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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
        client.connect2();
        long deadline = System.currentTimeMillis() + 15_000;
        while (client.getState() != 1 && System.currentTimeMillis() < deadline) Thread.sleep(50);
        assertEquals("connected", 1, client.getState());
    }

    /** The other user's device, subscribed to its own chat topic. */
    static MTMqttClient otherDevice(Mosquitto broker, String uid, BlockingQueue<Object[]> arrived) throws Exception {
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch subscribed = new CountDownLatch(1);
        MTMqttClient client = new MTMqttClient("ssl://" + broker.address(), "/community/" + uid + "/mobile/other", 1, RuntimeEnvironment.getApplication());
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
        assertEquals(0, client.subscribeMany(new String[]{"/topic/private/v2/community/" + uid}, new int[]{1}, null));
        assertTrue(subscribed.await(10, TimeUnit.SECONDS));
        return client;
    }

    @Test
    public void aReplyTypedInTheChatReachesTheOtherUser() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100008888", "me");
        server.im().addBroker(broker.address());
        int bob = server.accounts().addAccount("13100009999", "pw", "bob");
        server.store().switchOffOpenScreen();
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bobDevice = otherDevice(broker, String.valueOf(bob), bobGot);
        Activity main = AppStart.coldStart().get();
        connectApp(server, String.valueOf(me));
        ConversationListTest.receive(bob, me, "8001", "hi there");
        Intent next = openConversation(main);
        assertEquals(IMPrivateChatActivity.class.getName(), next.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(IMPrivateChatActivity.class, next).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat_msg);
        AppStart.waitUntil("bob's message in the chat", () -> {
            AppStart.laidOut(messages);
            return messages.getChildCount() > 0;
        });

        ((EditText) chat.findViewById(R.id.et_content)).setText("hi bob");
        chat.findViewById(R.id.btn_send).performClick();

        NormalMessage normal = arrived(bobGot);
        assertEquals(String.valueOf(me), normal.sendId);
        assertTrue(normal.Payload._sdk_payload, normal.Payload._sdk_payload.contains("hi bob"));

        // then a picture from the album: uploaded, it goes to bob
        chat.findViewById(R.id.btn_pic).performClick();
        ScreenSteps.started(AlbumSelectorActivity.class);
        File file = File.createTempFile("album", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Picture picked = new Picture(file.getPath(), file.length(), PictureType.PHOTO, "", "", 0L, 64, 48);
        AlbumSelectorActivity.Companion.getSelectCallback().invoke(-1, Collections.singletonList(new LocalPhoto(picked)), null);
        NormalMessage picture = arrived(bobGot);
        assertEquals(String.valueOf(me), picture.sendId);
        assertEquals(String.valueOf(bob), picture.receiveId);
        assertTrue(picture.Payload._sdk_payload, picture.Payload._sdk_payload.contains("/upload/files/"));
    }

    /**
     * On a seller's profile, opened from his comment, the user taps "consult now" on his service:
     * the chat opens and the service goes to him as a card.
     */
    @Test
    public void consultingHisServiceSendsHimItsCard() throws Exception {
        StandInServer server = AppStart.backend();
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13100008866", "me");
        server.im().addBroker(broker.address());
        int bob = server.store().addUser("bob", "");
        int work = server.store().addWork(bob, "Poster", "", false);
        server.im().addService(bob, "his retouch", 30, "backgrounds", server.baseUrl() + "/upload/files/retouch.png");
        ContentTestSupport.commented(server, bob, work, "Thanks all");
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bobDevice = otherDevice(broker, String.valueOf(bob), bobGot);
        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        connectApp(server, String.valueOf(me));
        ContentTestSupport.pageCalls(page, "toComment", "{\"objId\":\"" + work + "\",\"objType\":3}");
        CommentDialogFragment[] dialog = new CommentDialogFragment[1];
        ContentTestSupport.waitFor(() -> (dialog[0] = (CommentDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment_TAG")) != null && dialog[0].getCommentListView() != null
                && ContentTestSupport.showsText(dialog[0].getCommentListView(), "Thanks all"));
        dialog[0].getCommentListView().getChildAt(0).findViewById(R.id.iv_avatar_icon).performClick();
        ProfileActivity profile = ScreenSteps.open(ProfileActivity.class);

        ScreenSteps.waitUntil(server, "his profile's tabs", () -> {
            Fragment mine = AppStart.visibleFragment(profile, "MineFragment");
            return mine != null && mine.getView() != null
                    && ((SlidingTabLayout) mine.requireView().findViewById(R.id.mTabLayoutMine)).getTabCount() == 5;
        });
        SlidingTabLayout tabs = AppStart.visibleFragment(profile, "MineFragment").requireView().findViewById(R.id.mTabLayoutMine);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        ScreenSteps.waitUntil(server, "his service", () -> {
            Fragment services = AppStart.visibleFragment(profile, "MineServiceFragment");
            return services != null && ((MineServiceFragment) services).items.size() == 1;
        });
        RecyclerView rows = AppStart.visibleFragment(profile, "MineServiceFragment").requireView().findViewById(R.id.mRvProduct);
        AppStart.waitUntil("his service's row", () -> AppStart.laidOut(rows).getChildCount() == 1);
        ((ViewGroup) rows.getChildAt(0).findViewById(R.id.mLlMineServiceButtons)).getChildAt(0).performClick();

        ScreenSteps.started(IMPrivateChatActivity.class);
        NormalMessage card = arrived(bobGot);
        assertEquals(String.valueOf(bob), card.receiveId);
        assertTrue(card.Payload._sdk_payload, card.Payload._sdk_payload.contains("his retouch") && card.Payload._sdk_payload.contains("retouch.png"));
    }

    /** The next chat message the other user's device got, within 10 s. */
    static NormalMessage arrived(BlockingQueue<Object[]> got) throws Exception {
        Object[] arrived = null;
        for (int i = 0; i < 100 && arrived == null; i++) {
            AppStart.waitUntil("a moment", () -> true);
            arrived = got.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the other user got it", arrived);
        return (NormalMessage) ((Message) ((MTMqttMessage) arrived[1]).payloadObject).payload;
    }
}
