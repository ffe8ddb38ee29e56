// Stand-in for the subscription SDK's UserContractRequest (vendor billing SDK behind MTSub): a user's contracts.
package com.renvozo.library.mtsub.core.api;

public class UserContractRequest extends SubApiRequest {

    public UserContractRequest(app.membership.data.UserContractReqData request) {
        super("/v2/contract/user.json");
        with(request);
    }
}
