// Stand-in for the subscription SDK's GetBannerDataRequest (vendor billing SDK behind MTSub): the banner configuration.
package com.renvozo.library.mtsub.core.api;

public class GetBannerDataRequest extends SubApiRequest {

    public GetBannerDataRequest(app.membership.data.GetBannerDataReqData request) {
        super("/v2/banner/data.json");
        with(request);
    }
}
