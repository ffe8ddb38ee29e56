// Stand-in for the subscription SDK's CommandRequest (vendor billing SDK behind MTSub): proxies a call of the subscription API (AC).
package com.renvozo.library.mtsub.core.api;

public class CommandRequest extends SubApiRequest {

    public CommandRequest(app.membership.data.CommandRequestData request) {
        super("/v2/command.json");
        with(request);
    }
}
