// Stand-in for the subscription SDK's MeiDouMaterialsRequest (vendor billing SDK behind MTSub): the materials bought with coins.
package com.renvozo.library.mtsub.core.api;

public class MeiDouMaterialsRequest extends SubApiRequest {

    public MeiDouMaterialsRequest(String accountId, app.membership.data.MaterialReqData request) {
        super("/v2/meidou/materials.json");
        with("account_id", accountId).with(request);
    }
}
