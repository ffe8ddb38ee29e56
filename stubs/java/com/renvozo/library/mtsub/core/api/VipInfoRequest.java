// Stand-in for the subscription SDK's VipInfoRequest (vendor billing SDK behind MTSub): a user's current membership.
package com.renvozo.library.mtsub.core.api;

public class VipInfoRequest extends SubApiRequest {

    public VipInfoRequest(app.membership.data.VipInfoReqData request) {
        super("/v2/user/vip_info.json");
        with(request);
    }
}
