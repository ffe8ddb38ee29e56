// Stand-in for the subscription SDK's VirtualCurrencyBalanceRequest (vendor billing SDK behind MTSub): the virtual currency balance.
package com.renvozo.library.mtsub.core.api;

public class VirtualCurrencyBalanceRequest extends SubApiRequest {

    public VirtualCurrencyBalanceRequest(String accountId) {
        super("/v2/virtual_currency/balance.json");
        with("account_id", accountId);
    }
}
