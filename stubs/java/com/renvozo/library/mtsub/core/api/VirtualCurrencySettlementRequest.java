// Stand-in for the subscription SDK's VirtualCurrencySettlementRequest (vendor billing SDK behind MTSub): settles a contract in virtual currency.
package com.renvozo.library.mtsub.core.api;

public class VirtualCurrencySettlementRequest extends SubApiRequest {

    public VirtualCurrencySettlementRequest(app.membership.data.MyPayReqData request) {
        super("/v2/virtual_currency/settlement.json");
        with(request);
    }
}
