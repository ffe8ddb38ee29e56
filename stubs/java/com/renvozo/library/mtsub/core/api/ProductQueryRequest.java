// Stand-in for the subscription SDK's ProductQueryRequest (vendor billing SDK behind MTSub): products by their ids.
package com.renvozo.library.mtsub.core.api;

public class ProductQueryRequest extends SubApiRequest {

    public ProductQueryRequest(app.membership.data.ProductQueryData request) {
        super("/v2/product/query.json");
        with(request);
    }
}
