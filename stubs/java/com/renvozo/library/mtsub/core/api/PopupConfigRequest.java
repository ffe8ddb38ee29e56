// Stand-in for the subscription SDK's PopupConfigRequest (vendor billing SDK behind MTSub): a user's popup configuration.
package com.renvozo.library.mtsub.core.api;

public class PopupConfigRequest extends SubApiRequest {

    public PopupConfigRequest(app.membership.data.PopupConfigReqData request) {
        super("/v2/popup/config.json");
        with(request);
    }
}
