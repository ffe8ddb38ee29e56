// Stand-in for the subscription SDK's EntranceProductsByFunctionRequest (vendor billing SDK behind MTSub): the entrance products of a function.
package com.renvozo.library.mtsub.core.api;

public class EntranceProductsByFunctionRequest extends SubApiRequest {

    public EntranceProductsByFunctionRequest(String accountId, String functionCode, String columnDim) {
        super("/v2/entrance/products_by_function.json");
        with("account_id", accountId).with("function_code", functionCode).with("column_dim", columnDim);
    }
}
