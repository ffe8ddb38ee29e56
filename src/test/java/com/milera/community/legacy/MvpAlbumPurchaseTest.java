package com.milera.community.legacy;

import android.app.Activity;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.albumdetail.AlbumDetailActivity;
import com.milera.community.module.main.MainActivity;
import com.milera.community.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * MVP generation, buying an album: the member's paid albums (the mine tab's audio item) list what
 * the billing service reports paid; paying through the stand-in leaves the order unpaid and the
 * album to buy.
 */
@RunWith(RobolectricTestRunner.class)
public class MvpAlbumPurchaseTest {

    @Test
    public void paidAlbumsListTheAlbumOfAPaidOrder() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600005555", "pw", "Lin Qiao");
        int album = server.active().publishAlbum("Colour Basics", "Ana Sun", "http://127.0.0.1/colour.png", 9900, 4900, 1, "Twelve talks on colour");
        MvpAlbumsTest.post(server, "/active/event/app/album/" + album + "/order.do", server.accounts().openSession(member));
        server.active().markPaid((String) server.active().orders().get(0).get("orderNo"));
        AppStart.agreePrivacy(AppStart.coldStart().get());
        signIn(server, member);

        Activity main = Robolectric.buildActivity(MainActivity.class, MainActivity.startIntent(RuntimeEnvironment.getApplication())).setup().get();
        AppStart.waitUntil("the bottom tabs", () -> AppStart.shown(main, R.id.main_tab_mine));
        main.findViewById(R.id.main_tab_mine).performClick();
        AppStart.waitUntil("the mine tab's audio item", () -> AppStart.shown(main, R.id.my_audio));
        main.findViewById(R.id.my_audio).performClick();
        Activity paid = MvpAlbumsTest.next(main);
        AppStart.waitUntil("the paid album", () -> MvpScreens.shows(paid.getWindow().getDecorView(), "Colour Basics"));
    }

    @Test
    public void payingWithAlipayLeavesTheOrderUnpaid() throws Exception {
        StandInServer server = AppStart.backend();
        int member = server.accounts().addAccount("13600006666", "pw", "Dan Wei");
        int album = server.active().publishAlbum("Type in Use", "Bo Han", "http://127.0.0.1/type.png", 5900, 2900, 1, "Letters at work");
        server.active().addAudio(album, "Serifs", "Talk one", false, "http://127.0.0.1/serifs.mp3", "Serifs guide the eye.");
        AppStart.agreePrivacy(AppStart.coldStart().get());
        signIn(server, member);
        PayTask.orders.clear();

        Activity page = Robolectric.buildActivity(AlbumDetailActivity.class,
                AlbumDetailActivity.startIntent(RuntimeEnvironment.getApplication(), album)).setup().get();
        AppStart.waitUntil("the buy pane", () -> AppStart.shown(page, R.id.ext_sub_pan_buy_pay));
        page.findViewById(R.id.ext_sub_pan_buy_pay).performClick();
        AppStart.waitUntil("the pay confirmation", () -> AppStart.shown(page, R.id.item_pay_way));
        page.findViewById(R.id.item_pay_way).performClick();
        AppStart.waitUntil("the pay ways", () -> AppStart.shown(page, R.id.item_pay_way_ali));
        page.findViewById(R.id.item_pay_way_ali).performClick();
        page.findViewById(R.id.item_action_pay).performClick();

        AppStart.waitUntil("Alipay's answer", () -> ShadowToast.showedToast("支付失败"));
        List<Map<String, Object>> orders = server.active().orders();
        assertEquals(1, orders.size());
        assertEquals(false, orders.get(0).get("paid"));
        assertTrue("Alipay got the order's pay string", PayTask.orders.get(0).contains("out_trade_no=" + orders.get(0).get("orderNo")));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ext_sub_pan_buy_pay).getVisibility());
    }

    /** The member is signed in to the MVP session with a bound phone. */
    static void signIn(StandInServer server, int member) {
        LocalManagersInitHelper.touch();
        TrustedUser user = new TrustedUser();
        user.id = member;
        user.name = "member";
        user.appToken = server.accounts().openSession(member);
        user.hasBindPhone = true;
        SessionManager.getInstance().setSession(user);
    }
}
