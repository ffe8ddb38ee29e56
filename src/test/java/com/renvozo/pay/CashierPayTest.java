package com.renvozo.pay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.pay.internal.ui.PayChannelFragment;
import com.renvozo.pay.internal.ui.ProcessUriActivity;
import com.renvozo.pay.wxapi.MTPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pay an order through the cashier with Alipay or WeChat Pay (from the app's start: a page's
 * purchase opens the cashier). The billing stand-ins
 * answer "not paid", so the order stays unpaid; only a test's own call reports a payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayTest {

    private PayTestSupport pay;

    @Before
    public void setUp() throws Exception {
        pay = new PayTestSupport();
    }

    @After
    public void tearDown() {
        pay.close();
    }

    /** From the app's start: a page's purchase opens the cashier; Alipay answers not paid, the order stays unpaid. */
    @Test
    public void purchaseFromAPagePaidWithAlipayStaysUnpaid() throws Exception {
        WebStart.start(AppStart.backend());
        WebStart.openLink(WebStart.pageLink(pay.server.baseUrl() + "/h5/shop.html"));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);
        assertTrue(WebStart.navigate(page, "zcoolcommunity://purchase?goods_id=g9&num=2&product_type=1&amount=8&price_id=p9"));
        PayTestSupport.waitFor(() -> PayTestSupport.channelSheet(page) != null);
        String orderId = PayTestSupport.channelSheet(page).getArguments().getString("order_info");

        PayTestSupport.channelSheet(page).getView().findViewById(R.id.btn_pay).performClick();
        PayTestSupport.waitFor(() -> !pay.results.isEmpty());

        assertEquals(22, pay.results.get(0).getType());
        assertEquals("alipay", pay.order(orderId).get("channel"));
        assertEquals("unpaid", pay.order(orderId).get("status"));
    }

    @Test
    public void cashierShowsTheOrderAndItsChannels() throws Exception {
        String orderId = pay.createOrder("g1", "9.9");
        ActivityController<ProcessUriActivity> cashier = pay.openCashier(orderId);

        PayChannelFragment sheet = PayTestSupport.channelSheet(cashier.get());
        View root = sheet.getView();
        assertEquals("goods g1 x1", ((TextView) root.findViewById(R.id.tvOrderSubject)).getText().toString());
        assertEquals("9.9", ((TextView) root.findViewById(R.id.tvOrderAmount)).getText().toString());
        LinearLayout channels = root.findViewById(R.id.llChannelPanel);
        assertEquals(2, channels.getChildCount());
        assertEquals("Alipay", ((TextView) channels.getChildAt(0).findViewById(R.id.tvChannelName)).getText().toString());
        assertEquals("WeChat Pay", ((TextView) channels.getChildAt(1).findViewById(R.id.tvChannelName)).getText().toString());
    }

    @Test
    public void alipayAnswersNotPaidAndTheOrderStaysUnpaid() throws Exception {
        String orderId = pay.createOrder("g2", "30");
        ActivityController<ProcessUriActivity> cashier = pay.openCashier(orderId);

        // Alipay is the default channel; the user taps "Pay now".
        PayTestSupport.channelSheet(cashier.get()).getView().findViewById(R.id.btn_pay).performClick();
        PayTestSupport.waitFor(() -> !pay.results.isEmpty());

        assertEquals(22, pay.results.get(0).getType());
        assertEquals("alipay", pay.order(orderId).get("channel"));
        assertEquals("unpaid", pay.order(orderId).get("status"));
        assertTrue(PayTask.orders.contains("out_trade_no=" + orderId + "&total_amount=30"));
    }

    @Test
    public void wechatPayWithoutWechatInstalledReportsIt() throws Exception {
        String orderId = pay.createOrder("g3", "12");
        ActivityController<ProcessUriActivity> cashier = pay.openCashier(orderId);
        PayChannelFragment sheet = PayTestSupport.channelSheet(cashier.get());
        LinearLayout channels = sheet.getView().findViewById(R.id.llChannelPanel);

        channels.getChildAt(1).performClick();
        sheet.getView().findViewById(R.id.btn_pay).performClick();
        PayTestSupport.waitFor(() -> !pay.results.isEmpty());

        assertEquals(IAPConstans.PayPlatform.WECHAT, sheet.selectedPlatform);
        assertEquals(40, pay.results.get(0).getType());
        assertEquals("unpaid", pay.order(orderId).get("status"));
    }

    @Test
    public void onlyWechatsOwnPayResponseReportsSuccess() {
        MTPayEntryActivity entry = Robolectric.buildActivity(MTPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);

        assertEquals(20, pay.results.get(0).getType());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledWechatPayIsNotASuccess() {
        MTPayEntryActivity entry = Robolectric.buildActivity(MTPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);

        assertEquals(22, pay.results.get(0).getType());
    }

    @Test
    public void unknownOrderGetsNoCashier() throws Exception {
        String body = pay.post("/pay/channel.json", "order_id=999999");
        assertTrue(body.contains("\"code\":20001"));
    }

    @Test
    public void orderWithoutGoodsIsRefused() throws Exception {
        String body = pay.post("/v1/retouch/order/create.json", "num=1&product_type=1&amount=1&price_id=p");
        assertTrue(body.contains("\"error_code\":3015"));
        assertTrue(pay.server.store().orders.isEmpty());
    }
    @Test
    public void closingTheCashierCancelsThePayment() throws Exception {
        String orderId = pay.createOrder("g4", "5");
        ActivityController<ProcessUriActivity> cashier = pay.openCashier(orderId);

        PayTestSupport.channelSheet(cashier.get()).getView().findViewById(R.id.ivDlgClose).performClick();
        PayTestSupport.waitFor(() -> !pay.results.isEmpty());

        assertEquals(22, pay.results.get(0).getType());
        assertEquals("unpaid", pay.order(orderId).get("status"));
        assertTrue(cashier.get().isFinishing());
    }

    @Test
    public void aSecondCashierWhileOneIsOpenIsRefused() throws Exception {
        String orderId = pay.createOrder("g5", "5");
        pay.openCashier(orderId);

        ProcessUriActivity second = Robolectric.buildActivity(ProcessUriActivity.class,
                new android.content.Intent().putExtra("uri", android.net.Uri.parse("mtpay://cashier?params=" + orderId)))
                .setup().get();

        assertTrue(second.isFinishing());
        assertEquals(null, PayTestSupport.channelSheet(second));
    }

    @Test
    public void aRefusedSecondCashierReportsItToItsCaller() throws Exception {
        String orderId = pay.createOrder("g6", "5");
        pay.openCashier(orderId);

        Robolectric.buildActivity(ProcessUriActivity.class,
                new android.content.Intent().putExtra("uri", android.net.Uri.parse("mtpay://cashier?params=" + orderId)))
                .setup();

        assertEquals(1, pay.results.size());
        assertEquals(21, pay.results.get(0).getType());
        assertEquals(103, pay.results.get(0).getSubType());
    }
}
