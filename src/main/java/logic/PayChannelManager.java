/*
 * Routes payment requests to one of several PayHandler implementations kept in shared static
 * fields. A platform number picks the handler: selectHandler changes currentHandler only while
 * channel is ALL, and startPay calls it with the request's platform before forwarding the whole
 * payment to currentHandler. resolveChannel also triggers that selection and maps platform 3 to
 * the GOOGLE channel and every other number to DEFAULT.
 */
package logic;

import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import app.membership.data.ProgressCheckData;
import app.membership.data.TransactionCreateReqData;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants$OwnPayPlatform;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PayChannelManager {
    /**
     * Mutable static state shared by all callers and read by startPay; each handler field stays
     * null until something assigns it.
     */
    public static PayHandler currentHandler;
    public static PayHandler primaryHandler;
    public static PayHandler googleHandler;

    public static MTSubAppOptions.Channel channel = MTSubAppOptions.Channel.DEFAULT;
    public static final PayChannelManager instance = new PayChannelManager();

    static {
        MTSubAppOptions.ApiEnvironment environment = MTSubAppOptions.ApiEnvironment.ONLINE;
    }

    public final MTSubAppOptions.Channel resolveChannel(int platform) {
        this.selectHandler(platform);
        return platform == 3 ? MTSubAppOptions.Channel.GOOGLE : MTSubAppOptions.Channel.DEFAULT;
    }

    public final void selectHandler(int platform) {
        // Under any channel other than ALL the earlier selection is kept whatever the platform.
        if (channel != MTSubAppOptions.Channel.ALL) {
            return;
        }

        // Platform 1 uses the primary handler, 3 the Google one; any other keeps the current handler.
        currentHandler = (platform != 1) ? ((platform != 3) ? currentHandler : googleHandler) : primaryHandler;
    }

    public final void startPay(FragmentActivity activity, TransactionCreateReqData request, int currencyType,
                               MTSub.RequestCallback<ProgressCheckData> callback, long pid,
                               MTSubConstants$OwnPayPlatform ownpayPlatform,
                               Map<String, String> staticsParams) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(staticsParams, "staticsParams");
        this.selectHandler(request.getPlatform());
        PayHandler handler;
        // If no handler has been selected the payment is dropped and the callback is never
        // invoked.
        if ((handler = currentHandler) != null) {
            handler.pay(activity, pid, request, currencyType, callback, ownpayPlatform, staticsParams);
        }
    }
}
