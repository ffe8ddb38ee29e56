/*
 * Payment callback that hides the request's loading dialog when payment finishes and does nothing
 * else on failure beyond checking that the message is not null.
 */
package app.flow;

import app.pay.PayCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PayRequestListener implements PayCallback {
    public final PayRequest request;

    public PayRequestListener(PayRequest request) {
        this.request = request;
    }

    @Override
    public void onFinish() {
        request.hideLoading();
    }

    @Override
    public void onFailure(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
    }
}
