// Stand-in for the subscription SDK's MeiDouEntranceProductsRequest (vendor billing SDK behind MTSub): the coin products of an entrance.
package com.renvozo.library.mtsub.core.api;

import com.renvozo.library.mtsub.MTSubAppOptions;
public class MeiDouEntranceProductsRequest extends SubApiRequest {

    public MeiDouEntranceProductsRequest(String accountId, String entranceBizCode, boolean flag, MTSubAppOptions.Channel channel) {
        super("/v2/meidou/entrance_products.json");
        with("account_id", accountId).with("entrance_biz_code", entranceBizCode).with("flag", flag);
    }
}
