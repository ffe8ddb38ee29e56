/*
 * Turns a progress-check reply into a final result for the handler's current request. A pay status
 * of 1 counts as success and is passed to onSuccess with the transaction id and a success message.
 * Any other status becomes an error with code "10000". When the handler has no request, the reply
 * is dropped.
 */
package app.flow;

import app.membership.data.ErrorData;
import app.membership.data.PayInfoData;
import app.membership.data.ProgressCheckData;

import com.renvozo.library.mtsub.MTSub;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeQueryCallback implements MTSub.RequestCallback<ProgressCheckData> {
    public final PayHandler payLauncher;

    public SubscribeQueryCallback(PayHandler PayHandler) {
        this.payLauncher = PayHandler;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onError(ErrorData error) {
        Intrinsics.checkNotNullParameter(error, "error");
        PayRequest PayRequest = this.payLauncher.request;
        if (PayRequest != null) {
            PayRequest.onError(error);
        }
    }

    @Override
    public void onSuccess(ProgressCheckData obj) {
        ProgressCheckData progressCheckData = (ProgressCheckData) obj;
        Intrinsics.checkNotNullParameter(progressCheckData, "requestBody");
        // Only status 1 counts as success; for example, status 0 or 2 both take the error path
        // below.
        if (progressCheckData.getPayStatus() == 1) {
            PayRequest PayRequest = this.payLauncher.request;
            if (PayRequest != null) {
                PayRequest.onSuccess(new PayInfoData(String.valueOf(progressCheckData.getTransactionId()), "订阅成功", ""));
                return;
            }
            return;
        }
        PayRequest PayRequest2 = this.payLauncher.request;
        if (PayRequest2 != null) {
            // "10000" is not among the terminal error codes, so the caller's callbacks stay set
            // after this error.
            PayRequest2.onError(new ErrorData("10000", "查询订阅失败"));
        }
    }
}
