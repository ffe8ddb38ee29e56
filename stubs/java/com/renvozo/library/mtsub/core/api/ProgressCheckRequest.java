// Stand-in for the subscription SDK's ProgressCheckRequest (vendor billing SDK behind MTSub): the state of a transaction.
package com.renvozo.library.mtsub.core.api;

public class ProgressCheckRequest extends SubApiRequest {

    public ProgressCheckRequest(app.membership.data.ProgressCheckData2 request) {
        super("/v2/transaction/progress_check.json");
        with(request);
    }
}
