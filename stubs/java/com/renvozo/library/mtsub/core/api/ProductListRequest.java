// Stand-in for the subscription SDK's ProductListRequest (vendor billing SDK behind MTSub): the products on sale.
package com.renvozo.library.mtsub.core.api;

import com.renvozo.library.mtsub.MTSubAppOptions;
public class ProductListRequest extends SubApiRequest {

    public ProductListRequest(app.membership.data.ProductListReqData request, MTSubAppOptions.Channel channel) {
        super("/v2/product/list.json");
        with(request);
    }
}
