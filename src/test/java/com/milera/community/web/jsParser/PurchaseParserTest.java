package com.milera.community.web.jsParser;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base2.BaseApplication;
import app.webview2.JsBridgeParamParser;

import com.milera.community.start.AppStart;
import com.milera.community.web.WebStart;
import com.milera.community.web.WebViewH5Activity;
import com.renvozo.pay.PayTestSupport;
import com.renvozo.webview.core.CommonWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A page asks to buy (H5 host "purchase"). A purchase the page sends without one of its
 * required fields starts nothing: no order, no cashier. The full purchase, order then cashier, runs
 * from the app's start (a link opens the page).
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseParserTest {

    private PayTestSupport pay;
    private FragmentActivity activity;
    private Fragment page;
    private CommonWebView webView;

    @Before
    public void setUp() throws Exception {
        pay = new PayTestSupport();
        BaseApplication.sApplication = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        webView = new CommonWebView(activity, null);
    }

    @After
    public void tearDown() {
        pay.close();
    }

    private boolean purchase(String query) {
        Uri uri = Uri.parse("zcoolcommunity://purchase?" + query);
        return new PurchaseParser(uri, webView, new JsBridgeParamParser(webView), page).execute();
    }

    private Map<String, Object> lastOrder() {
        synchronized (pay.server.store()) {
            Map<String, Object> last = null;
            for (Map<String, Object> order : pay.server.store().orders.values()) {
                last = order;
            }
            return last;
        }
    }

    /** From the app's start: a page a link opens asks to buy; the server holds the order and the cashier shows it. */
    @Test
    public void pageBuysAndTheCashierShowsTheOrder() throws Exception {
        WebStart.start(AppStart.backend());
        WebStart.openLink(WebStart.pageLink(pay.server.baseUrl() + "/h5/vip.html"));
        WebViewH5Activity page = WebStart.started(WebViewH5Activity.class);

        assertTrue(WebStart.navigate(page, "zcoolcommunity://purchase?goods_id=g7&num=1&product_type=1&amount=19.9&price_id=p7"));
        PayTestSupport.waitFor(() -> PayTestSupport.channelSheet(page) != null);

        Map<String, Object> order = lastOrder();
        assertEquals("g7", order.get("goods_id"));
        assertEquals("unpaid", order.get("status"));
        android.view.View sheet = PayTestSupport.channelSheet(page).getView();
        assertEquals("19.9", ((android.widget.TextView) sheet.findViewById(com.renvozo.pay.R.id.tvOrderAmount)).getText().toString());
    }

    @Test
    public void purchaseWithoutAPriceCreatesNoOrder() throws Exception {
        assertTrue(purchase("goods_id=g8&num=1&product_type=1&amount=5"));
        Thread.sleep(200);
        PayTestSupport.waitFor(() -> true);
        assertTrue(pay.results.isEmpty());
        assertNull(lastOrder());
        assertNull(PayTestSupport.channelSheet(activity));
    }
}
