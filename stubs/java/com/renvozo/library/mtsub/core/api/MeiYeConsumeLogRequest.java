// Stand-in for the subscription SDK's MeiYeConsumeLogRequest (vendor billing SDK behind MTSub): the leaf consumption log.
package com.renvozo.library.mtsub.core.api;

public class MeiYeConsumeLogRequest extends SubApiRequest {

    public MeiYeConsumeLogRequest(String accountId, Integer count, String cursor) {
        super("/v2/meiye/consume_log.json");
        with("account_id", accountId).with("count", count).with("cursor", cursor);
    }
}
