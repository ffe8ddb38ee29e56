package com.im.imui.ui.card.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.login.LoginStart;
import app.community.util.LoginHelper;
import app.context.TeemoContext;
import app.dialog3.ClickThrottle;
import app.mqtt.dispatch.IMClient;

import com.im.imui.ui.IMPrivateChatActivity;
import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.callback.MTMqttCommandCallback;
import com.renvozo.mqtt.manager.jni.MTMqttClient;
import com.renvozo.mqtt.model.MTMqttMessage;
import com.renvozo.mqtt.model.Message;
import com.renvozo.mqtt.model.type.NormalMessage;
import com.renvozo.mqtt.params.MTMqttConnectParameters;

import java.util.LinkedHashMap;
import java.util.Map;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * Retouch-order cards in a chat: a seller pinned a goods banner in the chat with the
 * user, who signed in on the app's SMS login screen, and quoted an order; opening the chat from the
 * Messages tab shows it as the card atop the chat, named for its goods, and its pay button creates
 * the order to pay (the wallet then answers unpaid); once paid, the seller's button delivers it and
 * then the buyer's completes it, each once confirmed, each sending its card to the other user.
 */
@RunWith(RobolectricTestRunner.class)
// the IM init connects once per process: the class runs in a sandbox of its own
@Config(instrumentedPackages = "com.im.imui.ui.card.order")
public class OrderCardTest {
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

    /**
     * The seller's goods (a retouch service, 300 yuan) named name, quoted to the buyer in the given
     * state as order/create keeps it, its banner pinned in their chat (goods-rail/save); the order's id.
     */
    private static int order(StandInServer server, int seller, int buyer, String name, String status) {
        int goods = server.im().addService(seller, name, 300, "");
        synchronized (server.store()) {
            Map<String, Object> order = new LinkedHashMap<>();
            int orderId = server.store().nextId();
            order.put("id", orderId);
            order.put("goods_id", String.valueOf(goods));
            order.put("num", "1");
            order.put("product_type", "retouch");
            order.put("amount", "300");
            order.put("price_id", "5");
            order.put("status", status);
            server.store().orders.put(orderId, order);
            Map<String, Object> rail = new LinkedHashMap<>();
            int railId = server.store().nextId();
            rail.put("id", railId);
            rail.put("sellerId", seller);
            rail.put("goodsId", String.valueOf(goods));
            rail.put("uid", String.valueOf(buyer));
            server.store().goodsRails.put(railId, rail);
            return orderId;
        }
    }

    /**
     * From the launcher, the user of phone signs in on the SMS login screen that a login-gated link
     * (the publish route) opens; with im, having agreed to the privacy terms first, whose analytics
     * bring the device's gid, so that the login connects the app's IM (route service, then broker).
     */
    private static Activity signIn(StandInServer server, String phone, boolean im) throws Exception {
        ActivityController<? extends Activity> main = LoginStart.start(server);
        if (im) {
            AppStart.waitUntil("the analytics context", () -> TeemoContext.getInstance() != null && TeemoContext.getInstance().isInitialized());
            AppStart.agreePrivacy(main.get());
        }
        main.pause();
        LoginStart.openLink("zcoolcommunity://product/publish");
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();
        LoginStart.smsLogin(sms, server, phone);
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        main.resume();
        // the gid, then the route service and the broker: up to a minute on a busy machine
        for (int i = 0; im && i < 1200 && IMClient.getInstance().getState() != 1; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("connected", !im || IMClient.getInstance().getState() == 1);
        return main.get();
    }

    /** bob writes to me; the chat opened from the Messages tab shows count cards atop it. */
    private static RecyclerView chatCards(Activity main, int bob, int me, int count) throws Exception {
        ConversationListTest.receive(bob, me, "9001", "about the order");
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        RecyclerView rows = AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.rv_msg_list);
        AppStart.waitUntil("the conversation", () -> AppStart.laidOut(rows).getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.tv_unread_count).getVisibility() == View.VISIBLE);
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the chat opens", next);
        Activity chat = Robolectric.buildActivity(IMPrivateChatActivity.class, next).setup().get();
        RecyclerView cards = chat.findViewById(R.id.topHorizontalRv);
        AppStart.waitUntil("the order cards", () -> cards.getVisibility() == View.VISIBLE && AppStart.laidOut(cards).getChildCount() == count);
        return cards;
    }

    /** The card atop the chat titled with its goods' name. */
    private static View card(RecyclerView cards, String goods) throws Exception {
        View[] found = new View[1];
        AppStart.waitUntil("the card of " + goods, () -> {
            for (int i = 0; i < AppStart.laidOut(cards).getChildCount(); i++) {
                if (goods.equals(((TextView) cards.getChildAt(i).findViewById(R.id.cardTitle)).getText().toString())) found[0] = cards.getChildAt(i);
            }
            return found[0] != null;
        });
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        return found[0];
    }

    @Test
    public void theSellersQuotedOrderShowsAtopTheChatAndItsPayButtonCreatesTheOrder() throws Exception {
        StandInServer server = LoginStart.backend();
        int me = server.accounts().addAccount("13100003333", null, "me");
        int bob = server.accounts().addAccount("13100002222", "pw", "bob");
        order(server, bob, me, "Portrait retouch", "unpaid");
        View card = card(chatCards(signIn(server, "13100003333", false), bob, me, 1), "Portrait retouch");
        // the order's price as it is, in yuan
        assertEquals("300", ((TextView) card.findViewById(R.id.cardPriceTv)).getText().toString().replaceAll("[^0-9.]", ""));
        card.findViewById(R.id.cardOkTv).performClick();
        // the call is logged as it arrives, the order kept once it is answered
        AppStart.waitUntil("the order to pay", () -> server.store().orders.size() == 2);
    }

    /**
     * In the chat with bob, the user's button on the order bob paid for delivers it, and the one on
     * bob's order the user got delivered completes it; bob's device gets each order's card.
     */
    @Test
    public void aPaidOrderIsDeliveredByTheSellerAndConfirmedByTheBuyer() throws Exception {
        StandInServer server = LoginStart.backend();
        server.im().addBroker(broker.address());
        int me = server.accounts().addAccount("13100003344", null, "me");
        int bob = server.accounts().addAccount("13100002233", "pw", "bob");
        int sold = order(server, me, bob, "Portrait retouch", "paid");
        int bought = order(server, bob, me, "Logo design", "delivered");
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bobDevice = broker.device(String.valueOf(bob), bobGot);
        RecyclerView cards = chatCards(signIn(server, "13100003344", true), bob, me, 2);

        confirmStep(server, card(cards, "Portrait retouch"), sold, "delivered");
        assertCard(bobGot, me, bob, "Portrait retouch");
        confirmStep(server, card(cards, "Logo design"), bought, "completed");
        assertCard(bobGot, me, bob, "Logo design");
    }

    private static void confirmStep(StandInServer server, View card, int order, String reached) throws Exception {
        card.findViewById(R.id.cardOkTv).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(com.milera.common.R.id.bt_dialog_agree).performClick();
        AppStart.waitUntil("the order " + reached, () -> reached.equals(server.store().orders.get(order).get("status")));
    }

    /** Within 10 s, bob's device gets the card of the goods from me (passing over anything else on his topic). */
    private static void assertCard(BlockingQueue<Object[]> got, int me, int bob, String goods) throws Exception {
        for (int i = 0; i < 100; i++) {
            AppStart.waitUntil("a moment", () -> true);
            Object[] arrived = got.poll(100, TimeUnit.MILLISECONDS);
            Object message = arrived == null ? null : ((MTMqttMessage) arrived[1]).payloadObject;
            Object chat = message instanceof Message ? ((Message) message).payload : null;
            if (chat instanceof NormalMessage && ((NormalMessage) chat).Payload._sdk_payload.contains(goods)) {
                assertEquals(String.valueOf(me), ((NormalMessage) chat).sendId);
                assertEquals(String.valueOf(bob), ((NormalMessage) chat).receiveId);
                return;
            }
        }
        fail("bob got no card of " + goods);
    }
}
