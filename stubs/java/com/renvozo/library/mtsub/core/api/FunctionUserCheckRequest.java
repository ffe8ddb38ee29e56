// Stand-in for the subscription SDK's FunctionUserCheckRequest (vendor billing SDK behind MTSub): whether a user may use a function.
package com.renvozo.library.mtsub.core.api;

public class FunctionUserCheckRequest extends SubApiRequest {

    public FunctionUserCheckRequest(String accountId, String functionCode, String columnDim) {
        super("/v2/function/user_check.json");
        with("account_id", accountId).with("function_code", functionCode).with("column_dim", columnDim);
    }
}
