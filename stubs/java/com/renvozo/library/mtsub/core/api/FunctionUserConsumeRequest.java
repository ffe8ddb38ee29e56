// Stand-in for the subscription SDK's FunctionUserConsumeRequest (vendor billing SDK behind MTSub): consumes one use of a function.
package com.renvozo.library.mtsub.core.api;

public class FunctionUserConsumeRequest extends SubApiRequest {

    public FunctionUserConsumeRequest(String accountId, String functionCode, String columnDim, String messageId) {
        super("/v2/function/user_consume.json");
        with("account_id", accountId).with("function_code", functionCode).with("column_dim", columnDim).with("message_id", messageId);
    }
}
