// Stand-in for the subscription SDK's MeiDouPayRequest (vendor billing SDK behind MTSub): pays goods with coins.
package com.renvozo.library.mtsub.core.api;

public class MeiDouPayRequest extends SubApiRequest {

    public MeiDouPayRequest(app.membership.data.PayReqData request) {
        super("/v2/meidou/pay.json");
        with(request);
    }
}
