// Stand-in for the subscription SDK's com.app.membership.core.internal.api.TransferIdRequest
// (vendor billing SDK behind MTSub): hands the pay pipeline's transfer data (device and business
// data of a purchase) to the subscription backend and answers its transfer id.
package com.app.membership.core.internal.api;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.api.SubApiRequest;

import app.membership.data.TransferData;

public class TransferIdRequest extends SubApiRequest {

    public TransferIdRequest(TransferData transferData) {
        super("/v2/transfer/id.json");
        with(transferData);
    }

    public <T> void execute(MTSub.RequestCallback<T> callback, Class<T> clz) {
        requestPost(callback, clz);
    }
}
