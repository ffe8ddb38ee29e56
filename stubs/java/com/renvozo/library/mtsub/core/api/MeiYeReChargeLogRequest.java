// Stand-in for the subscription SDK's MeiYeReChargeLogRequest (vendor billing SDK behind MTSub): the leaf recharge log.
package com.renvozo.library.mtsub.core.api;

public class MeiYeReChargeLogRequest extends SubApiRequest {

    public MeiYeReChargeLogRequest(String accountId, Integer count, String cursor) {
        super("/v2/meiye/recharge_log.json");
        with("account_id", accountId).with("count", count).with("cursor", cursor);
    }
}
