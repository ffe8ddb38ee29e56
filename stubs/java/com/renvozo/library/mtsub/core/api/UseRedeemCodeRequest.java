// Stand-in for the subscription SDK's UseRedeemCodeRequest (vendor billing SDK behind MTSub): redeems a code.
package com.renvozo.library.mtsub.core.api;

public class UseRedeemCodeRequest extends SubApiRequest {

    public UseRedeemCodeRequest(app.membership.data.UseRedeemCodeReqData request) {
        super("/v2/redeem/use.json");
        with(request);
    }
}
