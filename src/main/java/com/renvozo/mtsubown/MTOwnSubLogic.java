/*
 * Implements PayHandler for the app's own payment channel. Rights and product lists go straight
 * out as GET requests on the default channel, while pay and subscribe wrap the activity, order
 * data and callback in a PayRequest and run it through a chain of sub-flows. initialize maps the
 * API environment to a wallet environment code and sets process-wide static state: base URL, log
 * flag, application context and EnvConfig.env. registerListener stores a dialog callback that
 * startPayFlow attaches to each request, so it has to be set before a payment starts to take
 * effect.
 */
package com.renvozo.mtsubown;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.FragmentActivity;

import app.flow.PayInfoSubmitter;
import app.flow.PayRequest;
import app.flow.PayRequestListener;
import app.flow.PayRequestStarter;
import logic.PayHandler;
import com.renvozo.library.mtsub.core.api.EntranceProductByBizCodeRequest;
import com.renvozo.library.mtsub.core.api.RightsListRequest;
import app.membership.data.CommonData;
import app.membership.data.EntranceProductByBizCodeReqData;
import app.membership.data.PayInfoData;
import app.membership.data.ProductListsData;
import app.membership.data.ProgressCheckData;
import app.membership.data.RightsListData;
import app.membership.data.RightsListReqData;
import app.membership.data.TransactionCreateReqData;
import app.membership.data.TransactionIdReqData;
import request.flow.SubFlow;
import request.flow.SubFlowRegistry;
import app.pay.CommonUtils;
import app.pay.wechat.state.ChannelManager;
import lib.components.wallet.core.env.EnvConfig;
import app.pay.network.core.executor.RequestExecutor;
import mtpay.util.PayLog;
import lib.components.wallet.core.util.WalletUtils;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants$OwnPayPlatform;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MTOwnSubLogic implements PayHandler {

    /**
     * Set by registerListener and copied into each PayRequest as its loader; stays null until a
     * listener is registered.
     */
    public MTSub.PayDialogCallback payDialogCallback;

    /**
     * The response is parsed into RightsListData and passed to callback by RightsListRequest.
     */
    @Override
    public void queryTransfer(@NonNull RightsListReqData request,
                              @NonNull MTSub.RequestCallback<RightsListData> callback) {
        new RightsListRequest(request, MTSubAppOptions.Channel.DEFAULT).requestGet(callback, RightsListData.class);
    }

    @Override
    public void verifyPurchase(@NonNull TransactionIdReqData reqData, @NonNull MTSub.RequestCallback<CommonData> callback) {}

    /**
     * Only resets WalletUtils state; nothing is reported back to the caller.
     */
    @Override
    public void restorePurchases() {
        WalletUtils.reset();
    }

    @Override
    public void fetchToken(long uid, @NonNull MTSub.RequestCallback<String> callback) {}

    /**
     * The activity is held through a WeakReference so a pending flow does not keep it from being
     * collected. usePayCallback true adds PayRequestStarter to the chain, and payPool is stored as
     * the request's timeoutMillis.
     */
    @Override
    public void pay(@NonNull FragmentActivity activity, long uid, @NonNull TransactionCreateReqData request, int payPool, @NonNull MTSub.RequestCallback<ProgressCheckData> callback, MTSubConstants$OwnPayPlatform ownPayPlatform, @NonNull Map<String, String> staticsParams) {
        PayRequest payRequest = new PayRequest(new WeakReference<>(activity),
                request, uid, ownPayPlatform, staticsParams);
        payRequest.payCallback = callback;
        payRequest.usePayCallback = true;
        payRequest.timeoutMillis = payPool;
        startPayFlow(payRequest);
    }

    /**
     * Built like pay, but usePayCallback is false, so the chain has only the first two steps. The
     * callback is stored as subscribeCallback, and no timeout is set here.
     */
    @Override
    public void subscribe(@NonNull FragmentActivity activity, long uid,
                          @NonNull TransactionCreateReqData request,
                          @NonNull MTSub.RequestCallback<PayInfoData> callback,
                          MTSubConstants$OwnPayPlatform ownPayPlatform,
                          @NonNull Map<String, String> staticsParams) {
        PayRequest payRequest = new PayRequest(new WeakReference<>(activity),
                request, uid, ownPayPlatform, staticsParams);
        payRequest.subscribeCallback = callback;
        payRequest.usePayCallback = false;
        startPayFlow(payRequest);
    }

    /**
     * Builds a fresh registry per call in the order PayInfoSubmitter, then app.flow.PayHandler,
     * then PayRequestStarter only for pay. The order of addSubFlow calls is the order of the
     * steps. The listener is written to the ChannelManager singleton, so a second flow started
     * before the first ends replaces the first one's listener.
     */
    public final void startPayFlow(@NonNull PayRequest payRequest) {
        payRequest.loader = payDialogCallback;
        SubFlowRegistry registry = new SubFlowRegistry();
        registry.addSubFlow(new PayInfoSubmitter());
        registry.addSubFlow(new app.flow.PayHandler());
        if (payRequest.usePayCallback) {
            registry.addSubFlow(new PayRequestStarter());
        }
        PayRequestListener requestListener = new PayRequestListener(payRequest);
        ChannelManager.getInstance().requestListener = requestListener;
        // Loading is shown and taskQueue is set before the first step runs, so the registry is
        // already on the request when that step handles it.
        payRequest.showLoading();
        payRequest.taskQueue = registry;
        // The chain is started from its first step
        ((SubFlow) registry.subFlows.get(0)).handle(payRequest);
    }

    @Override
    public void queryOrder(@NonNull String orderId, @NonNull MTSub.RequestCallback<CommonData> callback) {}

    @Override
    public void initialize(@NonNull Context context, @NonNull MTSubAppOptions.ApiEnvironment apiEnvironment) {
        int env;
        // Ordinals 0, 1, 2 and 3 map to env 1, 2, 0 and 4. For example, ordinal 2 gives env 0,
        // which selects the first base URL below and leaves logging off. Any ordinal above 3
        // throws NoWhenBranchMatchedException.
        switch (apiEnvironment.ordinal()) {
            case 0:
                env = 1;
                break;
            case 1:
                env = 2;
                break;
            case 2:
                env = 0;
                break;
            case 3:
                env = 4;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Debug logging is on for every environment but 0
        boolean debug = env != 0;
        Context applicationContext = context.getApplicationContext();
        Context appContext;
        // If the context has no application context, the warning prints "null" and
        // CommonUtils.appContext is set to null instead of failing.
        if (applicationContext != null) {
            appContext = applicationContext.getApplicationContext();
        } else {
            PayLog.warn("unknown enter context: " + applicationContext);
            appContext = null;
        }
        if (env == 1) {
            debug = true;
        }
        CommonUtils.appContext = appContext;
        // Each env value the mapping above can produce has a case, so the default branch leaves
        // BASE_URL unchanged only for values it never yields.
        switch (env) {
            case 0:
                RequestExecutor.BASE_URL = "https://api.wallet.example/";
                break;
            case 1:
                RequestExecutor.BASE_URL = "http://pre2-api.wallet.example/";
                break;
            case 2:
                RequestExecutor.BASE_URL = "https://beta-api.wallet.example/";
                break;
            case 4:
                RequestExecutor.BASE_URL = "http://pre1-api.wallet.example";
                break;
            default:
                break;
        }
        PayLog.enabled = debug;
        // Clears any pending request on the ChannelManager singleton, so a repeated initialize
        // starts with none.
        ChannelManager.getInstance().pendingRequest = null;
        EnvConfig.env = env;
    }

    /**
     * The response is parsed into ProductListsData and passed to callback by
     * EntranceProductByBizCodeRequest.
     */
    @Override
    public void fetchMaterials(@NonNull EntranceProductByBizCodeReqData request, @NonNull MTSub.RequestCallback<ProductListsData> callback) {
        new EntranceProductByBizCodeRequest(request, MTSubAppOptions.Channel.DEFAULT).requestGet(callback, ProductListsData.class);
    }

    @Override
    public void refreshBalance(long uid) {
    }

    /**
     * Returns false for every context and SKU.
     */
    @Override
    public boolean isInstalled(@NonNull Context context, @NonNull String skuId) {
        return false;
    }

    /**
     * Replaces any earlier callback. Flows already started keep the one they copied, and only
     * later calls to startPayFlow pick up the new one.
     */
    @Override
    public void registerListener(@NonNull MTSub.PayDialogCallback payDialogCallback) {
        this.payDialogCallback = payDialogCallback;
    }
}
