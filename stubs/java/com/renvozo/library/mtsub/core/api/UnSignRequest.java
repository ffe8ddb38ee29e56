// Stand-in for the subscription SDK's UnSignRequest (vendor billing SDK behind MTSub): ends a subscription contract.
package com.renvozo.library.mtsub.core.api;

public class UnSignRequest extends SubApiRequest {

    public UnSignRequest(String contractId) {
        super("/v2/contract/unsign.json");
        with("contract_id", contractId);
    }
}
