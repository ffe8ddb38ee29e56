package app.flow;

import app.pay.PayCallback;

import d.l.b.i_2;

public final class PayRequestListener implements PayCallback {
    public final PayRequest request;

    public PayRequestListener(PayRequest request) {
        this.request = request;
    }

    @Override
    public void onFinish() {
        request.hideLoading();
    }

    /**
     * Failures only pass the message check; loading stays visible and no callback is told.
     */
    @Override
    public void onFailure(String msg) {
        i_2.f(msg, "msg");
    }
}
