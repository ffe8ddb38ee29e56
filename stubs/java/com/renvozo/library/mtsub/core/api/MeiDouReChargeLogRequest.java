// Stand-in for the subscription SDK's MeiDouReChargeLogRequest (vendor billing SDK behind MTSub): the coin recharge log.
package com.renvozo.library.mtsub.core.api;

public class MeiDouReChargeLogRequest extends SubApiRequest {

    public MeiDouReChargeLogRequest(String accountId, Integer count, String cursor) {
        super("/v2/meidou/recharge_log.json");
        with("account_id", accountId).with("count", count).with("cursor", cursor);
    }
}
