package app.flow;

import app.membership.data.ErrorData;
import app.membership.data.TransferIdData;

import com.renvozo.library.mtsub.MTSub;

import kotlin.jvm.internal.Intrinsics;

public final class PayStatusCallback implements MTSub.d_2 {
    public final PayRequest request;

    public PayStatusCallback(PayRequest PayRequest) {
        this.request = PayRequest;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(ErrorData error) {
        Intrinsics.checkNotNullParameter(error, "error");
        // Both failure and success call cancel, so the flow moves on either way.
        this.request.cancel();
    }

    @Override
    public void b(Object obj) {
        TransferIdData transferIdData = (TransferIdData) obj;
        Intrinsics.checkNotNullParameter(transferIdData, "requestBody");
        // The transfer id is stored before cancel so later steps can read it.
        this.request.requestHolder.setTransferId(transferIdData.getTransferId());
        this.request.cancel();
    }
}
