// Stand-in for the subscription SDK's RelieveContractRequest (vendor billing SDK behind MTSub): leaves a shared contract group.
package com.renvozo.library.mtsub.core.api;

public class RelieveContractRequest extends SubApiRequest {

    public RelieveContractRequest(String contractId, String accountId, int platform) {
        super("/v2/contract/relieve.json");
        with("contract_id", contractId).with("account_id", accountId).with("platform", platform);
    }
}
