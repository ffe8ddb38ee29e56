package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.membership.data.ErrorData;
import app.membership.data.ProductListData;

import com.renvozo.library.mtsub.MTSub;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

import sub.config.SubConfig;

/**
 * The rule the subscription requests rest on for errors: the backend's codes reach the caller
 * as the client's codes (A0100, a missing parameter, becomes 30001), and a request without
 * parameters fails with 10003 before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SubRequestErrorCodeTest {

    /** A product-list call of the subscription API with the given parameters. */
    static final class ProductList extends SubRequest {
        private final Map<String, String> params;

        ProductList(String url, Map<String, String> params) {
            super(url);
            this.params = params;
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public String getEventName() {
            return "mtsub_product_list";
        }
    }

    private static ErrorData errorOf(SubRequest request) throws InterruptedException {
        ErrorData[] error = new ErrorData[1];
        request.subRequestGet(new MTSub.RequestCallback<ProductListData>() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onSuccess(ProductListData data) {
            }

            @Override
            public void onError(ErrorData e) {
                error[0] = e;
            }
        }, ProductListData.class);
        long end = System.currentTimeMillis() + 10_000;
        while (error[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return error[0];
    }

    @Test
    public void backendCodeBecomesClientCode() throws Exception {
        SubConfig.appContext = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        ErrorData error = errorOf(new ProductList(server.baseUrl() + "/v2/product/list.json",
                Collections.singletonMap("platform", "1")));
        assertNotNull(error);
        assertEquals("30001", error.getErrorCode());
    }

    @Test
    public void emptyParametersFailBeforeSending() throws Exception {
        SubConfig.appContext = RuntimeEnvironment.getApplication();
        ErrorData error = errorOf(new ProductList("http://127.0.0.1:1/v2/product/list.json", Collections.emptyMap()));
        assertNotNull(error);
        assertEquals("10003", error.getErrorCode());
    }
}
