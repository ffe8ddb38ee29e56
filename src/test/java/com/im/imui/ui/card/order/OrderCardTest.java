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
 * atop the chat, and its pay button creates the order to pay (the wallet then answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCardTest {

    @Before
    public void emptyStore() throws InterruptedException {
        Thread clear = new Thread(() -> DBHelper.INSTANCE.getDatabase().clearAllTables());
        clear.start();
        clear.join();
    }

    @Test
    public void theSellersQuotedOrderShowsAtopTheChatAndItsPayButtonCreatesTheOrder() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100003333", "me");
        int bob = server.accounts().addAccount("13100002222", "pw", "bob");
        server.store().switchOffOpenScreen();
        synchronized (server.store()) {
            // bob's quote (order/create) and the goods banner he pinned in the chat (goods-rail/save)
            Map<String, Object> order = new LinkedHashMap<>();
            int orderId = server.store().nextId();
            order.put("id", orderId);
            order.put("goods_id", "77");
            order.put("num", "1");
            order.put("product_type", "retouch");
            order.put("amount", "9.9");
            order.put("price_id", "5");
            order.put("name", "Portrait retouch");
            order.put("status", "unpaid");
            server.store().orders.put(orderId, order);
            Map<String, Object> rail = new LinkedHashMap<>();
            int railId = server.store().nextId();
            rail.put("id", railId);
            rail.put("sellerId", bob);
            rail.put("goodsId", "77");
            rail.put("uid", String.valueOf(me));
            server.store().goodsRails.put(railId, rail);
        }
        Activity main = AppStart.coldStart().get();
        ConversationListTest.receive(bob, me, "9001", "your quote is ready");
        main.findViewById(R.id.mainTabMessage).performClick();
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main, "IMMessageFragment") != null);
        RecyclerView rows = AppStart.visibleFragment(main, "IMMessageFragment").requireView().findViewById(R.id.rv_msg_list);
        AppStart.waitUntil("the conversation", () -> AppStart.laidOut(rows).getChildCount() == 1);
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
        card.findViewById(R.id.cardOkTv).performClick();
        AppStart.waitUntil("the order to pay", () -> AppStart.called(server, "POST /v1/retouch/order/create.json"));
        assertEquals(2, server.store().orders.size());
    }
}
