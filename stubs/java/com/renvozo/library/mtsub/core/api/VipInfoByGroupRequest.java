// Stand-in for the subscription SDK's VipInfoByGroupRequest (vendor billing SDK behind MTSub): a user's membership in a group.
package com.renvozo.library.mtsub.core.api;

public class VipInfoByGroupRequest extends SubApiRequest {

    public VipInfoByGroupRequest(app.membership.data.VipInfoByGroupReqData request) {
        super("/v2/user/vip_info_by_group.json");
        with(request);
    }
}
