// Stand-in for the subscription SDK's EntranceProductRequest (vendor billing SDK behind MTSub): the products of a member-centre entrance.
package com.renvozo.library.mtsub.core.api;

import com.renvozo.library.mtsub.MTSubAppOptions;
public class EntranceProductRequest extends SubApiRequest {

    public EntranceProductRequest(app.membership.data.EntranceProductReqData request, MTSubAppOptions.Channel channel) {
        super("/v2/entrance/product/list.json");
        with(request);
    }
}
