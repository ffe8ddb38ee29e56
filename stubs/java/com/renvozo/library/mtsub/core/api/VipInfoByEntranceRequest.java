// Stand-in for the subscription SDK's VipInfoByEntranceRequest (vendor billing SDK behind MTSub): a user's membership at an entrance.
package com.renvozo.library.mtsub.core.api;

public class VipInfoByEntranceRequest extends SubApiRequest {

    public VipInfoByEntranceRequest(app.membership.data.VipInfoByEntranceReqData request) {
        super("/v2/user/vip_info_by_entrance.json");
        with(request);
    }
}
