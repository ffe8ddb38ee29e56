// Stand-in for the subscription SDK's MeiDouConsumeLogRequest (vendor billing SDK behind MTSub): the coin consumption log.
package com.renvozo.library.mtsub.core.api;

public class MeiDouConsumeLogRequest extends SubApiRequest {

    public MeiDouConsumeLogRequest(String accountId, Integer count, String cursor) {
        super("/v2/meidou/consume_log.json");
        with("account_id", accountId).with("count", count).with("cursor", cursor);
    }
}
