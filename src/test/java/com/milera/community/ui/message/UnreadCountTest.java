package com.milera.community.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import app.dialog3.ClickThrottle;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.account.login.LoginStart;
import app.community.dialog.callback.ZallaDorConfirmDialog;
import app.community.util.LoginHelper;
import app.config.AppConfig;
import app.mqtt.dispatch.IMClient;

import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.model.MessageType;
import com.renvozo.mqtt.params.MTMqttConnectParameters;
import com.renvozo.mqtt.params.MTMqttPublishParameters;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * Unread counts: the main screen's Messages tab counts the signed-in user's unread
 * notifications the server holds and the chats other users sent that are not read yet; the
 * Messages tab's clear button, confirmed, clears them on the server and the count goes away.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of HotStartSplashTest: the app's static state of the main one's earlier tests is not here
@Config(instrumentedPackages = "androidx.lifecycle")
public class UnreadCountTest {

    private static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void theMessagesTabCountsUnreadAndClearingEmptiesIt() throws Exception {
        StandInServer server = AppStart.backend();
        new ContentTestSupport().signIn("13100005555", "me");
        server.store().switchOffOpenScreen();
        server.store().addNotification("follower", fields("userId", 11, "username", "bob"));
        server.store().addNotification("follower", fields("userId", 12, "username", "cy"));
        server.store().addNotification("liked", fields("fromUserId", 21, "username", "dan"));
        server.store().addNotification("system", fields("title", "Welcome", "content", "Hello"));
        Activity main = AppStart.coldStart().get();
        TextView count = main.findViewById(R.id.mainMsgCount);
        AppStart.waitUntil("the unread count", () -> "4".contentEquals(count.getText()));
        assertEquals(View.VISIBLE, count.getVisibility());

        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        // the tab drops taps within half a second of the last one (the time of an earlier test's tap is kept)
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.clearMsgBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ZallaDorConfirmDialog);
        confirm.findViewById(com.milera.common.R.id.bt_dialog_agree).performClick();

        AppStart.waitUntil("the count to go", () -> count.getVisibility() == View.GONE);
        assertTrue(AppStart.called(server, "GET /v4.0.1/messages/clear-tips"));
        assertEquals(0, server.store().messages.values().stream().filter(m -> !Boolean.TRUE.equals(m.get("read"))).count());
    }

    /** Chats two users sent, not read yet: the Messages tab counts them. */
    @Test
    public void unreadChatsAreCountedOnTheMessagesTab() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100005577", "me");
        int bob = server.accounts().addAccount("13100007711", "pw", "bob");
        int cy = server.accounts().addAccount("13100007722", "pw", "cy");
        server.store().switchOffOpenScreen();
        Activity main = AppStart.coldStart().get();
        ConversationListTest.receive(bob, me, "5301", "hi");
        ConversationListTest.receive(cy, me, "5302", "hello");

        TextView count = main.findViewById(R.id.mainMsgCount);
        AppStart.waitUntil("the unread chats", () -> "2".contentEquals(count.getText()));
    }

    /**
     * A user signed in on the app's SMS login screen gets two chats of one partner
     * back to back over the broker; the tab's badge and a page's getAllUnreadCount count both.
     */
    @Test
    public void twoChatsArrivingTogetherAreBothCounted() throws Exception {
        Mosquitto broker = Mosquitto.start();
        MTMqttClient bobDevice = null;
        try {
            StandInServer server = LoginStart.backend();
            server.im().addBroker(broker.address());
            int me = server.accounts().addAccount("13100005588", null, "me");
            int bob = server.accounts().addAccount("13100007744", "pw", "bob");
            Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
            clear.start();
            clear.join();
            ActivityController<? extends Activity> controller = LoginStart.start(server);
            Activity main = controller.get();
            // the consent runs the waiting initializers: the analytics one gives the device the gid IM waits for
            AppStart.waitUntil("the analytics context", () -> app.context.TeemoContext.getInstance() != null
                    && app.context.TeemoContext.getInstance().isInitialized());
            AppStart.agreePrivacy(main);
            for (int i = 0; i < 1500 && (AppConfig.deviceId == null || AppConfig.deviceId.isEmpty()); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            main.findViewById(R.id.mainTabMine).performClick();
            controller.pause();
            LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
            LoginStart.smsLogin(sms, server, "13100005588");
            AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
            controller.resume();

            bobDevice = broker.device(String.valueOf(bob), null);
            TextView count = main.findViewById(R.id.mainMsgCount);
            // the same two chats again (stored once) until the app's subscription, made once it connected, is in place
            for (int i = 0; i < 60 && !"2".contentEquals(count.getText()); i++) {
                for (String id : new String[]{"5401", "5402"}) {
                    MTMqttPublishParameters chat = new MTMqttPublishParameters();
                    chat.topicName = "/topic/private/v2/zcool/" + me;
                    chat.messageType = MessageType.Normal.type;
                    chat.normalMessageType = 1;
                    chat.senderId = String.valueOf(bob);
                    chat.receiverId = String.valueOf(me);
                    chat.sessionType = 1;
                    chat.qos = 1;
                    chat.messageId = id;
                    chat.packageId = "pk-" + id;
                    chat.createAt = System.currentTimeMillis();
                    chat.payload = ("{\"text\":\"chat " + id + "\"}").getBytes(StandardCharsets.UTF_8);
                    assertEquals(0, bobDevice.publish(chat, 0));
                }
                for (int j = 0; j < 10 && !"2".contentEquals(count.getText()); j++) {
                    // the chats arrive while the main thread is busy: the app takes them up together
                    Thread.sleep(50);
                    AppStart.waitUntil("a moment", () -> true);
                }
            }
            assertEquals("2", count.getText().toString());

            WebStart.openLink(WebStart.pageLink(server.baseUrl() + "/h5/notice.html"));
            WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
            AppStart.waitUntil("the unread total", () -> {
                WebStart.navigate(page, "zcoolcommunity://getAllUnreadCount");
                return String.valueOf(shadowOf(page.fragment.webView).getLastLoadedUrl()).contains("\"count\":2");
            });
        } finally {
            if (IMClient.instance != null) IMClient.instance.disconnect2();
            IMClient.instance = null;
            if (bobDevice != null) bobDevice.release();
            broker.close();
        }
    }
}
