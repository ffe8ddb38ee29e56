package com.im.imui.ui.card.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.ClickThrottle;

import com.im.imui.ui.IMPrivateChatActivity;
import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import standin.server.StandInServer;

/**
 * Job 50, retouch-order cards in a chat: the seller pinned a goods banner in the chat with the
 * signed-in user and quoted an order; opening the chat from the Messages tab shows it as the card
 * atop the chat, and its pay button creates the order to pay (the wallet then answers unpaid);
 * once paid, the seller's button delivers it and then the buyer's completes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCardTest {

    @Before
    public void emptyStore() throws InterruptedException {
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    /**
     * An order of bob's goods 77 in the given state, its goods banner pinned in the chat between
     * the signed-in user and bob (the seller is the one iSell names); the chat opened from the
     * Messages tab: its card atop the chat.
     */
    private View orderCard(StandInServer server, String status, boolean iSell) throws Exception {
        int me = new ContentTestSupport().signIn(iSell ? "13100003344" : "13100003333", "me");
        int bob = server.accounts().addAccount(iSell ? "13100002233" : "13100002222", "pw", "bob");
        server.store().switchOffOpenScreen();
        synchronized (server.store()) {
            // the quote (order/create) and the goods banner pinned in the chat (goods-rail/save)
            Map<String, Object> order = new LinkedHashMap<>();
            int orderId = server.store().nextId();
            order.put("id", orderId);
            order.put("goods_id", "77");
            order.put("num", "1");
            order.put("product_type", "retouch");
            order.put("amount", "300");
            order.put("price_id", "5");
            order.put("name", "Portrait retouch");
            order.put("status", status);
            server.store().orders.put(orderId, order);
            Map<String, Object> rail = new LinkedHashMap<>();
            int railId = server.store().nextId();
            rail.put("id", railId);
            rail.put("sellerId", iSell ? me : bob);
            rail.put("goodsId", "77");
            rail.put("uid", String.valueOf(iSell ? bob : me));
            server.store().goodsRails.put(railId, rail);
        }
        Activity main = AppStart.coldStart().get();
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
        AppStart.waitUntil("the order card", () -> cards.getVisibility() == View.VISIBLE && AppStart.laidOut(cards).getChildCount() == 1);
        View card = cards.getChildAt(0);
        assertEquals("Portrait retouch", ((TextView) card.findViewById(R.id.cardTitle)).getText().toString());
        ClickThrottle.lastClickTime = 0L;
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        return card;
    }

    @Test
    public void theSellersQuotedOrderShowsAtopTheChatAndItsPayButtonCreatesTheOrder() throws Exception {
        StandInServer server = AppStart.backend();
        View card = orderCard(server, "unpaid", false);
        // the order's price as it is, in yuan
        assertEquals("300", ((TextView) card.findViewById(R.id.cardPriceTv)).getText().toString().replaceAll("[^0-9.]", ""));
        card.findViewById(R.id.cardOkTv).performClick();
        // the call is logged as it arrives, the order kept once it is answered
        AppStart.waitUntil("the order to pay", () -> server.store().orders.size() == 2);
    }

    /** The seller's button on a paid order delivers it, the buyer's on a delivered one completes it, each once confirmed. */
    @Test
    public void aPaidOrderIsDeliveredByTheSellerAndConfirmedByTheBuyer() throws Exception {
        StandInServer server = AppStart.backend();
        confirmStep(server, orderCard(server, "paid", true), "delivered");
        confirmStep(server, orderCard(server, "delivered", false), "completed");
    }

    private static void confirmStep(StandInServer server, View card, String reached) throws Exception {
        card.findViewById(R.id.cardOkTv).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(com.milera.common.R.id.bt_dialog_agree).performClick();
        AppStart.waitUntil("the order " + reached, () -> server.store().orders.values().stream().anyMatch(o -> reached.equals(o.get("status"))));
    }
}
