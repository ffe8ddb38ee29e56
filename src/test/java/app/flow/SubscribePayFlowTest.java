package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.membership.data.ErrorData;
import app.membership.data.PayInfoData;
import app.membership.data.TransactionCreateReqData;

import com.google.gson.Gson;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.pay.PayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A membership subscription: the subscription SDK's pay call runs its own pipeline
 * (transfer data, then the pay step PayHandler creates the transaction, then the cashier opens for
 * the wallet order). The transaction is an unpaid subscription order of the buyer until a wallet
 * pays it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribePayFlowTest {

    private PayTestSupport pay;
    private FragmentActivity activity;
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        pay = new PayTestSupport();
        pay.server.subscription().sell("standin.vip.month", "Membership, one month", 1200, 30);
        // after the hosts are pointed: the wallet host they set holds across the SDK's init
        MTSubAppOptions.Config config = new MTSubAppOptions.Config();
        MTSub.INSTANCE.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT, new MTSubAppOptions(config, null));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        pay.close();
    }

    private void subscribe(String product) {
        TransactionCreateReqData request = new Gson().fromJson(
                "{\"product_id\":\"" + product + "\",\"buyer_id\":\"42\",\"buyer_type\":1,\"platform\":1}",
                TransactionCreateReqData.class);
        MTSub.INSTANCE.pay(activity, request, new MTSub.RequestCallback<PayInfoData>() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onSuccess(PayInfoData data) {
            }

            @Override
            public void onError(ErrorData error) {
                errors.add(error.getErrorCode());
            }
        }, MTSub.INVALID_APP_ID, null, new HashMap<>());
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

    @Test
    public void subscriptionCreatesAnUnpaidOrderAndOpensTheCashier() throws Exception {
        subscribe("standin.vip.month");
        PayTestSupport.waitFor(() -> PayTestSupport.channelSheet(activity) != null);
        Map<String, Object> order = lastOrder();
        assertNotNull(order);
        assertEquals("subscribe", order.get("mode"));
        assertEquals("42", order.get("account_id"));
        assertEquals("unpaid", order.get("status"));
        // the pipeline's transfer step ran first: the order carries its transfer id
        assertTrue(String.valueOf(order.get("transfer_id")).startsWith("T"));
    }

    @Test
    public void unknownProductReportsAnErrorAndCreatesNoOrder() throws Exception {
        subscribe("standin.no.such");
        PayTestSupport.waitFor(() -> !errors.isEmpty());
        assertEquals("B0101", errors.get(0));
        assertEquals(null, lastOrder());
    }
}
