// Stand-in for the subscription SDK's FunctionStrategyRequest (vendor billing SDK behind MTSub): the free strategy of a function.
package com.renvozo.library.mtsub.core.api;

public class FunctionStrategyRequest extends SubApiRequest {

    public FunctionStrategyRequest(String accountId, String functionCode, String columnDim, String ifArbitrationByFindMatchException) {
        super("/v2/function/strategy.json");
        with("account_id", accountId).with("function_code", functionCode).with("column_dim", columnDim).with("if_arbitration_by_find_match_exception", ifArbitrationByFindMatchException);
    }
}
