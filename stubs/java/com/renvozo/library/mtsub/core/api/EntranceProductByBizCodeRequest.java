// Stand-in for the subscription SDK's EntranceProductByBizCodeRequest (vendor billing SDK behind MTSub): the products of an entrance by its business code.
package com.renvozo.library.mtsub.core.api;

import com.renvozo.library.mtsub.MTSubAppOptions;
public class EntranceProductByBizCodeRequest extends SubApiRequest {

    public EntranceProductByBizCodeRequest(app.membership.data.EntranceProductByBizCodeReqData request, MTSubAppOptions.Channel channel) {
        super("/v2/entrance/product/list_by_biz_code.json");
        with(request);
    }
}
