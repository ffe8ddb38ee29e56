/*
 * Contract a payment back end fulfils so PayChannelManager can forward work to it, covering setup,
 * product lookup, paying, subscribing, purchase and order checks, tokens and balance. Results come
 * back through MTSub.RequestCallback objects typed to each response model; only isInstalled
 * returns a value directly.
 */
package logic;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.membership.data.CommonData;
import app.membership.data.EntranceProductByBizCodeReqData;
import app.membership.data.PayInfoData;
import app.membership.data.ProductListsData;
import app.membership.data.ProgressCheckData;
import app.membership.data.RightsListData;
import app.membership.data.RightsListReqData;
import app.membership.data.TransactionCreateReqData;
import app.membership.data.TransactionIdReqData;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants$OwnPayPlatform;

import java.util.Map;

public interface PayHandler {
    /**
     * Takes the API environment the handler should target, alongside the context.
     */
    void initialize(Context context, MTSubAppOptions.ApiEnvironment env);

    void fetchMaterials(EntranceProductByBizCodeReqData request,
                        MTSub.RequestCallback<ProductListsData> callback);

    void registerListener(MTSub.PayDialogCallback listener);

    /**
     * The outcome arrives as ProgressCheckData on the callback; PayChannelManager passes its
     * currencyType argument in the int position here.
     */
    void pay(FragmentActivity activity, long paySceneId, TransactionCreateReqData transactionCreateReqData, int productType, MTSub.RequestCallback<ProgressCheckData> requestCallback, MTSubConstants$OwnPayPlatform ownPayPlatform, Map<String, String> staticsParams);

    /**
     * Takes the same inputs as pay except the int, but reports a PayInfoData instead.
     */
    void subscribe(FragmentActivity activity, long paySceneId, TransactionCreateReqData transactionCreateReqData, MTSub.RequestCallback<PayInfoData> requestCallback, MTSubConstants$OwnPayPlatform ownPayPlatform, Map<String, String> staticsParams);

    void verifyPurchase(TransactionIdReqData transactionIdReqData, MTSub.RequestCallback<CommonData> requestCallback);

    void queryOrder(String orderId, MTSub.RequestCallback<CommonData> requestCallback);

    void queryTransfer(RightsListReqData rightsListReqData, MTSub.RequestCallback<RightsListData> requestCallback);

    /**
     * Delivers the token as a String, with its lifetime given in seconds.
     */
    void fetchToken(long expireInSecond, MTSub.RequestCallback<String> requestCallback);

    /**
     * Takes a delay value and reports nothing back to the caller.
     */
    void refreshBalance(long delayTime);

    void restorePurchases();

    boolean isInstalled(Context context, String packageName);
}
