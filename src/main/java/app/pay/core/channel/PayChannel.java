/*
 * Contract each payment channel fulfils: start begins the flow, requestParams fetches server
 * parameters, and prepare then pay hand the RequestData payload to the third-party SDK.
 */
package app.pay.core.channel;

import androidx.annotation.RestrictTo;

import app.pay.network.core.ResponseCallback;

/**
 * 渠道适配接口
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PayChannel<RequestData> {
    void start();

    boolean isSdkAvailable();

    String getRequestName();

    void requestParams(final ResponseCallback callback);

    void pay(RequestData content);

    void prepare();


}
