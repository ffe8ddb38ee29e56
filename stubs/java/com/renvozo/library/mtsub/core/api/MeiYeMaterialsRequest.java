// Stand-in for the subscription SDK's MeiYeMaterialsRequest (vendor billing SDK behind MTSub): the materials bought with leaves.
package com.renvozo.library.mtsub.core.api;

public class MeiYeMaterialsRequest extends SubApiRequest {

    public MeiYeMaterialsRequest(String accountId, app.membership.data.MaterialReqData request) {
        super("/v2/meiye/materials.json");
        with("account_id", accountId).with(request);
    }
}
