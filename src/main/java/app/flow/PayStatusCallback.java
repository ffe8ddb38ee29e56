/*
 * Handles the transfer-id reply. On success it saves the id on the order request before advancing
 * the pipeline, so the next stage sees it. On error it advances without an id.
 */
package app.flow;

import app.membership.data.ErrorData;
import app.membership.data.TransferIdData;

import com.renvozo.library.mtsub.MTSub;

import kotlin.jvm.internal.Intrinsics;

public final class PayStatusCallback implements MTSub.RequestCallback<TransferIdData> {
    public final PayRequest request;

    public PayStatusCallback(PayRequest PayRequest) {
        this.request = PayRequest;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onError(ErrorData error) {
        Intrinsics.checkNotNullParameter(error, "error");
        this.request.cancel();
    }

    @Override
    public void onSuccess(TransferIdData obj) {
        TransferIdData transferIdData = (TransferIdData) obj;
        Intrinsics.checkNotNullParameter(transferIdData, "requestBody");
        this.request.requestHolder.setTransferId(transferIdData.getTransferId());
        this.request.cancel();
    }
}
