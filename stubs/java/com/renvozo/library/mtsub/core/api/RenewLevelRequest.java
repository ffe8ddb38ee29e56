// Stand-in for the subscription SDK's RenewLevelRequest (vendor billing SDK behind MTSub): a user's renewal change.
package com.renvozo.library.mtsub.core.api;

public class RenewLevelRequest extends SubApiRequest {

    public RenewLevelRequest(app.membership.data.RenewLevelReqData request) {
        super("/v2/user/renew_level.json");
        with(request);
    }
}
