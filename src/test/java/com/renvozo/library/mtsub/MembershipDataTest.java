package com.renvozo.library.mtsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.membership.data.ErrorData;
import app.membership.data.ProductListData;
import app.membership.data.ProductListReqData;
import app.membership.data.RightsInfoReqData;
import app.membership.data.UserRightsInfoData;
import app.membership.data.VipInfoData;
import app.membership.data.VipInfoReqData;
import app.misc.util.AppUtils3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppHosts;
import standin.server.StandInServer;

/**
 * Membership data through MTSub, as a page hands it the request JSON, against the
 * stand-in server: the products on sale and a user's membership, which no unpaid purchase grants.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipDataTest {

    private StandInServer server;

    /** Collects one answer of an MTSub call. */
    static final class Answer<T> implements MTSub.RequestCallback<T> {
        T data;
        ErrorData error;

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(ErrorData error) {
            this.error = error;
        }

        Answer<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (data == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        server.subscription().sell("standin.vip.month", "Membership, one month", 1200, 30);
        server.subscription().sell("standin.vip.year", "Membership, one year", 12800, 365);
    }

    @Test
    public void productsAndMembershipLoad() throws Exception {
        Answer<ProductListData> products = new Answer<>();
        MTSub.INSTANCE.getProductList(AppUtils3.parseJson("{\"app_id\":6829,\"platform\":1}", ProductListReqData.class), products);
        JsonObject list = JsonParser.parseString(AppUtils3.toJsonString(products.await().data)).getAsJsonObject();
        assertEquals(2, list.getAsJsonArray("products").size());
        assertEquals("standin.vip.month", list.getAsJsonArray("products").get(0).getAsJsonObject().get("product_id").getAsString());

        Answer<VipInfoData> vip = new Answer<>();
        MTSub.INSTANCE.getVipInfo(AppUtils3.parseJson("{\"app_id\":6829,\"account_id\":\"1001\",\"account_type\":1}", VipInfoReqData.class), vip);
        assertNotNull(vip.await().data);
        JsonObject info = JsonParser.parseString(AppUtils3.toJsonString(vip.data)).getAsJsonObject();
        assertEquals(1001, info.get("account_id").getAsLong());
        assertFalse(info.get("is_vip").getAsBoolean());

        Answer<UserRightsInfoData> rights = new Answer<>();
        MTSub.INSTANCE.getRightsInfo(AppUtils3.parseJson("{\"app_id\":\"6829\",\"account_id\":\"1001\",\"account_type\":\"1\",\"commodity_id\":\"standin.vip.month\"}", RightsInfoReqData.class), rights);
        JsonObject shown = JsonParser.parseString(AppUtils3.toJsonString(rights.await().data)).getAsJsonObject();
        assertEquals("Membership, one month", shown.get("main_title").getAsString());
        // no paid order: the product's rights are not held
        assertEquals(0, shown.getAsJsonArray("show_items").size());
    }

    @Test
    public void membershipWithoutAccountIsAnError() throws Exception {
        Answer<VipInfoData> vip = new Answer<>();
        MTSub.INSTANCE.getVipInfo(AppUtils3.parseJson("{\"app_id\":6829}", VipInfoReqData.class), vip);
        assertTrue(vip.await().data == null);
        assertEquals("A0100", vip.error.getErrorCode());
    }
}
