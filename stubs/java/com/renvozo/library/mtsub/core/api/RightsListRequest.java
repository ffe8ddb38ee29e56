// Stand-in for the subscription SDK's RightsListRequest (vendor billing SDK behind MTSub): the
// rights (transfers) a user holds.
package com.renvozo.library.mtsub.core.api;

import com.renvozo.library.mtsub.MTSubAppOptions;

public class RightsListRequest extends SubApiRequest {
    public RightsListRequest(app.membership.data.RightsListReqData request, MTSubAppOptions.Channel channel) {
        super("/v2/user/rights_list.json");
        with(request);
    }
}
