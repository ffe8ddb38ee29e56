// Stand-in for the subscription SDK's ValidContractByGroupRequest (vendor billing SDK behind MTSub): a user's valid contracts by group.
package com.renvozo.library.mtsub.core.api;

public class ValidContractByGroupRequest extends SubApiRequest {

    public ValidContractByGroupRequest(app.membership.data.ValidContractByGroupReqData request) {
        super("/v2/contract/valid_by_group.json");
        with(request);
    }
}
