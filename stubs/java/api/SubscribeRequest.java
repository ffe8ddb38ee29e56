// Stand-in for the subscription SDK's api.SubscribeRequest (vendor billing SDK behind MTSub): the
// transaction-create call of the pay step (app.flow.PayHandler). It sends the purchase (product,
// buyer, transfer id) to the subscription backend, which answers the created transaction: its id,
// type, pay mode and the wallet order ("financial content") the cashier pays.
package api;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.api.SubApiRequest;

import app.membership.data.TransactionCreateReqData;

public class SubscribeRequest extends SubApiRequest {

    public SubscribeRequest(TransactionCreateReqData request) {
        super("/v2/transaction/create.json");
        with(request);
    }

    public <T> void execute(MTSub.RequestCallback<T> callback, Class<T> clz) {
        requestPost(callback, clz);
    }
}
