// Stand-in for the subscription SDK's EntranceListRequest (vendor billing SDK behind MTSub): the member-centre entrances.
package com.renvozo.library.mtsub.core.api;

public class EntranceListRequest extends SubApiRequest {

    public EntranceListRequest() {
        super("/v2/entrance/list.json");
        
    }
}
