// Stand-in for the subscription SDK's RightsInfoRequest (vendor billing SDK behind MTSub): a user's rights.
package com.renvozo.library.mtsub.core.api;

public class RightsInfoRequest extends SubApiRequest {

    public RightsInfoRequest(app.membership.data.RightsInfoReqData request) {
        super("/v2/rights/info.json");
        with(request);
    }
}
