/*
 * Handles the server's reply to creating a transaction and starts the matching payment. On success
 * it registers the pay handler with EventBus, copies the transaction id and type onto the
 * handler's request, logs a pay-start event, and adds the order id to that request's statistics
 * parameters. It then picks a pay mode from the transaction type and, for subscriptions, from the
 * pay mode field. The order data goes to payLauncher.request, while the activity and platform are
 * read from this.request. Errors go to the request's onError, which hides the loading dialog and
 * notifies the caller.
 */
package app.flow;

import androidx.fragment.app.FragmentActivity;

import app.membership.data.ErrorData;
import app.membership.data.TransactionCreateData;
import sub.log.StatisTracker;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.config.MTSubConstants$OwnPayPlatform;
import com.renvozo.pay.IAPConstans;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class PayOrderCallback implements MTSub.RequestCallback<TransactionCreateData> {
    public final PayHandler payLauncher;
    public final PayRequest request;

    public PayOrderCallback(PayHandler PayHandler, PayRequest PayRequest) {
        this.payLauncher = PayHandler;
        this.request = PayRequest;
    }

    @Override
    public boolean isCancelled() {
        // Never reports the request as cancelled.
        return false;
    }

    @Override
    public void onError(ErrorData error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.request.onError(error);
    }

    @Override
    public void onSuccess(TransactionCreateData obj) {
        TransactionCreateData transactionCreateData = (TransactionCreateData) obj;
        Intrinsics.checkNotNullParameter(transactionCreateData, "requestBody");
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this.payLauncher)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this.payLauncher);
        }
        PayRequest PayRequest = this.payLauncher.request;
        if (PayRequest != null) {
            PayRequest.orderId = transactionCreateData.getTransactionId();
        }
        PayRequest PayRequest2 = this.payLauncher.request;
        if (PayRequest2 != null) {
            PayRequest2.orderType = transactionCreateData.getTransactionType();
        }


        // 统计日志
        StatisTracker.INSTANCE.dispatchEvent("mtsub_pay_start", 3, new HashMap<>(StringFormatter.mapOfPairs("orderId", transactionCreateData.getTransactionId(), "order_type", String.valueOf(transactionCreateData.getTransactionType()))));


        PayRequest PayRequest3 = this.payLauncher.request;
        if (!(PayRequest3 == null || PayRequest3.staticsParams == null)) {
            Map<String, String> staticsParams = PayRequest3.staticsParams;
            // The map is copied before order_id is added, so the map held before is left
            // unmodified; the copy then replaces it on the request.
            HashMap hashMap = new HashMap(staticsParams);
            hashMap.put("order_id", transactionCreateData.getTransactionId());
            PayRequest PayRequest4 = this.payLauncher.request;
            if (PayRequest4 != null) {
                Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
                PayRequest4.staticsParams = hashMap;
            }
        }
        // Types 1, 3 and 4 launch a one-off PAY, type 2 launches a subscription, and any other
        // type launches nothing. Every launch needs the activity to still exist.
        int transactionType = transactionCreateData.getTransactionType();
        FragmentActivity fragmentActivity;
        if (transactionType != 1) {
            if (transactionType != 2) {
                if (transactionType == 3 || transactionType == 4) {
                    fragmentActivity = this.request.activityRef.get();
                    if (fragmentActivity != null) {
                        this.payLauncher.launchPay(fragmentActivity, transactionCreateData.getFinancialContent(), IAPConstans.PayMode.PAY, this.request.platform);
                    }
                }
            } else if ((fragmentActivity = this.request.activityRef.get()) != null) {
                PayHandler PayHandler = this.payLauncher;
                Intrinsics.checkNotNullExpressionValue(fragmentActivity, "it");
                MTSubConstants$OwnPayPlatform platform = this.request.platform;
                // 订阅类型决定拉起支付的模式
                int subscribeType = transactionCreateData.getPayMode();
                String financialContent;
                IAPConstans.PayMode payMode;
                // Pay mode 1 gives PAY_SUBSCRIBE and 2 gives SUBSCRIBE; for example, type 2 with
                // pay mode 2 launches SUBSCRIBE. Any other value returns without launching.
                if (subscribeType != 1) {
                    if (subscribeType != 2) {
                        return;
                    }
                    financialContent = transactionCreateData.getFinancialContent();
                    payMode = IAPConstans.PayMode.SUBSCRIBE;
                } else {
                    financialContent = transactionCreateData.getFinancialContent();
                    payMode = IAPConstans.PayMode.PAY_SUBSCRIBE;
                }
                PayHandler.launchPay(fragmentActivity, financialContent, payMode, platform);
            }
        } else if ((fragmentActivity = this.request.activityRef.get()) != null) {
            this.payLauncher.launchPay(fragmentActivity, transactionCreateData.getFinancialContent(), IAPConstans.PayMode.PAY, this.request.platform);
        }

    }
}
