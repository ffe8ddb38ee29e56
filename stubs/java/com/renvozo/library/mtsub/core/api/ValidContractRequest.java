// Stand-in for the subscription SDK's ValidContractRequest (vendor billing SDK behind MTSub): a user's valid contracts by function.
package com.renvozo.library.mtsub.core.api;

public class ValidContractRequest extends SubApiRequest {

    public ValidContractRequest(app.membership.data.ValidContractReqData request) {
        super("/v2/contract/valid.json");
        with(request);
    }
}
