package app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import app.membership.data.ErrorData;
import app.membership.data.ProgressCheckData;
import app.membership.data.TransactionCreateReqData;

import com.renvozo.library.mtsub.MTSub;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule the subscription pay pipeline rests on for errors: an ordinary error reaches
 * the caller and the pipeline keeps listening; a terminal one (the order can't be paid, such as
 * 30005) reaches the caller once and then nothing more does.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRequestErrorTest {

    private final List<String> errors = new ArrayList<>();

    private PayRequest request() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayRequest request = new PayRequest(new WeakReference<>(activity), new TransactionCreateReqData(), 5000, null, new HashMap<>());
        request.payCallback = new MTSub.RequestCallback<ProgressCheckData>() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void onSuccess(ProgressCheckData data) {
            }

            @Override
            public void onError(ErrorData error) {
                errors.add(error.getErrorCode());
            }
        };
        return request;
    }

    @Test
    public void ordinaryErrorKeepsTheCaller() {
        PayRequest request = request();
        request.onError(new ErrorData("10003", "network"));
        assertEquals(1, errors.size());
        assertNotNull(request.payCallback);
    }

    @Test
    public void terminalErrorEndsTheCaller() {
        PayRequest request = request();
        request.onError(new ErrorData("30005", "product off sale"));
        request.onError(new ErrorData("10003", "late"));
        assertEquals(java.util.Collections.singletonList("30005"), errors);
        assertNull(request.payCallback);
    }
}
