// Stand-in for the subscription SDK's MeiDouBalanceRequest (vendor billing SDK behind MTSub): the coin balance.
package com.renvozo.library.mtsub.core.api;

public class MeiDouBalanceRequest extends SubApiRequest {

    public MeiDouBalanceRequest(String accountId) {
        super("/v2/meidou/balance.json");
        with("account_id", accountId);
    }
}
