// Stand-in for the subscription SDK's RedeemPrefixRequest (vendor billing SDK behind MTSub): the redeem code prefix.
package com.renvozo.library.mtsub.core.api;

public class RedeemPrefixRequest extends SubApiRequest {

    public RedeemPrefixRequest(long accountId) {
        super("/v2/redeem/prefix.json");
        with("account_id", accountId);
    }
}
