package com.renvozo.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.pay.event.PayResultEvent;
import com.renvozo.pay.internal.ui.PayChannelFragment;
import com.renvozo.pay.internal.ui.ProcessUriActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.AppHosts;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the pay tests share: the stand-in server with the app's hosts pointed at it, an order
 * created there as the app's createOrder does, the cashier opened from a pay URI as a user's tap
 * on a pay link does, and the pay results the app posts on its EventBus.
 */
public final class PayTestSupport {

    public final StandInServer server;
    public final List<PayResultEvent> results = new CopyOnWriteArrayList<>();

    public PayTestSupport() throws Exception {
        app.pay.wechat.state.Switches.loggable = false;
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(PayResultEvent event) {
        results.add(event);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    /** POSTs the form to the server as the app's Retrofit client does; returns the body. */
    public String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Creates an order and returns its id (the pay parameters the cashier gets). */
    public String createOrder(String goodsId, String amount) throws Exception {
        post("/v1/retouch/order/create.json",
                "goods_id=" + goodsId + "&num=1&product_type=1&amount=" + amount + "&price_id=p1");
        synchronized (server.store()) {
            Integer last = null;
            for (Integer id : server.store().orders.keySet()) {
                last = id;
            }
            return String.valueOf(last);
        }
    }

    public Map<String, Object> order(String id) {
        synchronized (server.store()) {
            return server.store().orders.get(Integer.parseInt(id));
        }
    }

    /** Starts ProcessUriActivity with the pay URI and waits for the channel sheet. */
    public ActivityController<ProcessUriActivity> openCashier(String orderId) throws Exception {
        Intent intent = new Intent().putExtra("uri", Uri.parse("mtpay://cashier?params=" + orderId));
        ActivityController<ProcessUriActivity> controller = Robolectric.buildActivity(ProcessUriActivity.class, intent).setup();
        waitFor(() -> channelSheet(controller.get()) != null);
        return controller;
    }

    public static PayChannelFragment channelSheet(FragmentActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(PayChannelFragment.TAG);
        return f instanceof PayChannelFragment && f.getView() != null ? (PayChannelFragment) f : null;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
