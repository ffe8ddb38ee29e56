package com.im.imui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.im.util.ImuiApiProvider;
import app.mqtt.dispatch.IMClient;

import com.google.gson.Gson;
import com.im.imui.ui.db.dao.DBHelper;
import com.im.imui.ui.message.ConversationListTest;
import com.kevin.slidingtab.SlidingTabLayout;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;
import com.milera.community.ui.chatroom.view.ChatRoomMaterialFragment;
import com.milera.community.ui.chatroom.view.ChatRoomServiceFragment;
import com.milera.community.ui.chatroom.view.ChatRoomTypeDialogFragment;
import com.milera.community.ui.chatroom.view.ProductDialogFragment;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.renvozo.mqtt.Mosquitto;
import com.renvozo.mqtt.manager.jni.MTMqttClient;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import kotlin.Unit;

import standin.server.StandInServer;

/**
 * The chat's side panels: in a chat opened from the Messages tab, the bar over the input
 * opens my content (services, materials, works to send) and this user's products to pick from,
 * each listing what the server holds (a service of mine sent goes to him as a card); his
 * products link shows as he has products.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSidePanelsTest {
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

    @Test
    public void theChatOpensMyContentAndHisProducts() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100008877", "me");
        server.im().addBroker(broker.address());
        int bob = server.accounts().addAccount("13100009977", "pw", "bob");
        server.store().switchOffOpenScreen();
        server.im().addService(me, "my retouch", 20, "skin and light", server.baseUrl() + "/upload/files/retouch.png");
        server.im().addService(bob, "his retouch", 30, "backgrounds");
        server.store().addWork(me, "my poster", "", false);
        BlockingQueue<Object[]> bobGot = new LinkedBlockingQueue<>();
        bobDevice = PrivateChatTest.otherDevice(broker, String.valueOf(bob), bobGot);
        Activity main = AppStart.coldStart().get();
        PrivateChatTest.connectApp(server, String.valueOf(me));
        ConversationListTest.receive(bob, me, "8101", "do you sell retouching?");
        Intent next = PrivateChatTest.openConversation(main);
        FragmentActivity chat = (FragmentActivity) Robolectric.buildActivity(IMPrivateChatActivity.class, next).setup().get();

        chat.findViewById(R.id.ll_product_label).performClick();
        AppStart.waitUntil("my content", () -> chat.getSupportFragmentManager().findFragmentByTag("ChatRoomTypeDialogFragment") != null);
        ChatRoomTypeDialogFragment content = (ChatRoomTypeDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ChatRoomTypeDialogFragment");
        AppStart.waitUntil("its tabs", () -> content.getView() != null);
        SlidingTabLayout tabs = content.requireView().findViewById(R.id.mTabLayoutChat);
        assertEquals("services, materials, works", 3, tabs.getTabCount());
        assertEquals(String.valueOf(bob), content.receiverId);
        ChatRoomServiceFragment services = (ChatRoomServiceFragment) content.tabFragments.get(0);
        AppStart.waitUntil("my services", () -> services.items.size() == 1);
        assertEquals("my retouch", ((MineServiceItemEntity) services.items.get(0)).getName());
        ChatRoomMaterialFragment materials = (ChatRoomMaterialFragment) content.tabFragments.get(1);
        AppStart.waitUntil("my materials", () -> materials.items.size() == 1);
        assertEquals("my poster", ((ChatMaterialEntity) materials.items.get(0)).getMaterial().getName());
        // my service sent to him: a card with its picture
        RecyclerView serviceRows = services.requireView().findViewById(R.id.mRvElement);
        AppStart.waitUntil("my service's row", () -> AppStart.laidOut(serviceRows).getChildCount() == 1);
        serviceRows.getChildAt(0).findViewById(R.id.sendProductTv).performClick();
        String card = PrivateChatTest.arrived(bobGot).Payload._sdk_payload;
        assertTrue(card, card.contains("my retouch") && card.contains("retouch.png"));

        AppStart.waitUntil("his products link", () -> chat.findViewById(R.id.ll_his_product_links).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.ll_his_product_links).performClick();
        AppStart.waitUntil("his products", () -> chat.getSupportFragmentManager().findFragmentByTag("ProductViewModel") != null);
        ProductDialogFragment products = (ProductDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("ProductViewModel");
        AppStart.waitUntil("its list", () -> products.getView() != null);
        TextView title = products.requireView().findViewById(R.id.productTitleTv);
        assertEquals(chat.getString(R.string.im_paid_retouching_his_product_link), title.getText().toString());
        assertEquals(String.valueOf(bob), products.getReceiverId());
        AppStart.waitUntil("his services", () -> products.productAdapter.getData().size() == 1);
        assertEquals("his retouch", ((MineServiceItemEntity) products.productAdapter.getData().get(0)).getName());
    }

    @Test
    public void hisProductsOfferTheDemandButtonOfAServiceWithTwo() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100008877", "me");
        int bob = server.accounts().addAccount("13100009977", "pw", "bob");
        server.store().switchOffOpenScreen();
        server.im().addService(bob, "his retouch", 30, "backgrounds");
        FragmentActivity main = (FragmentActivity) AppStart.coldStart().get();
        ProductDialogFragment products = hisProducts(main, bob, me);

        // a service of his with a sell button and a buy button, as the list may hold it
        MineServiceItemEntity service = new Gson().fromJson("{\"id\":7,\"name\":\"his retouch\",\"details\":\"backgrounds\",\"price\":30,"
                + "\"pic\":[],\"buttons\":[{\"color\":\"\",\"text\":\"sell\"},{\"color\":\"\",\"text\":\"buy\"}]}", MineServiceItemEntity.class);
        products.productAdapter.setNewData(Collections.singletonList(service));
        RecyclerView rows = products.requireView().findViewById(R.id.productRecyclerView);
        AppStart.waitUntil("his service's row", () -> AppStart.laidOut(rows).findViewById(R.id.sendPriceTv) != null);
        assertEquals(main.getString(R.string.im_send_demand), ((TextView) rows.findViewById(R.id.sendPriceTv)).getText().toString());
    }

    /**
     * His products show, and the user presses Home and comes straight back before the products
     * on screen are reported as seen: the return reports each once, its report replacing the one
     * still waiting.
     */
    @Test
    public void hisProductsSeenAcrossAQuickReturnAreReportedOnce() throws Exception {
        StandInServer server = AppStart.backend();
        int me = new ContentTestSupport().signIn("13100008877", "me");
        int bob = server.accounts().addAccount("13100009977", "pw", "bob");
        server.store().switchOffOpenScreen();
        server.im().addService(bob, "his retouch", 30, "backgrounds");
        ActivityController<? extends Activity> opened = AppStart.coldStart();
        FragmentActivity main = (FragmentActivity) opened.get();
        ProductDialogFragment products = hisProducts(main, bob, me);
        RecyclerView rows = products.requireView().findViewById(R.id.productRecyclerView);
        AppStart.laidOut(rows);

        // the user presses Home and comes straight back, then looks at his products for a second;
        // what was seen before Home may be reported as the screen leaves, so the return's reports count
        opened.pause().stop();
        ShadowLog.clear();
        opened.restart().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the events the app tracked, each of which it logs
        long reports = ShadowLog.getLogsForTag("Analytics").stream()
                .filter(log -> log.msg.startsWith("chat_page_buyer_service_choose_info_expose ")).count();
        assertEquals(1, reports);
    }

    /** His products, opened as the chat's "his products" link opens them, once his one service shows. */
    private static ProductDialogFragment hisProducts(FragmentActivity main, int bob, int me) throws InterruptedException {
        ImuiApiProvider.getImuiApi().showProductDialogFragment(main.getSupportFragmentManager(), 1,
                String.valueOf(bob), String.valueOf(me), "", name -> Unit.INSTANCE);
        AppStart.waitUntil("his products", () -> main.getSupportFragmentManager().findFragmentByTag("ProductViewModel") != null);
        ProductDialogFragment products = (ProductDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ProductViewModel");
        AppStart.waitUntil("his services", () -> products.getView() != null && products.productAdapter.getData().size() == 1);
        return products;
    }
}
