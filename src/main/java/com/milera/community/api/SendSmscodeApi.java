/*
 * Asks the passport service to send a code to a phone number. The reply is a flat result/msg
 * object rather than the usual wrapped response, so parseResponse builds a SimpleResponse by hand
 * to give callers the same status shape as the other APIs.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.SimpleResult;

import java.lang.reflect.Type;

public class SendSmscodeApi extends SimpleApi<SimpleResult> {

    public SendSmscodeApi() {
        super("https://passport.community.example/phoneSendcode.do", false);
    }

    public void setPhoneNumber(String phoneNumber) {
        putParam("phoneNum", phoneNumber);
    }

    @Override
    protected SimpleApiResponse<SimpleResult> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<SimpleResult> baseResponse = new SimpleApiResponse<SimpleResult>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResult>() {
        }.getType();
        SimpleResult simpleResult = (SimpleResult) gson.fromJson(content, type);
        SimpleResponse<SimpleResult> response = new SimpleResponse<SimpleResult>();
        // A true result maps to status 0, and anything else maps to 1, including an empty or
        // unparseable body. For example, {result:false, msg:"x"} yields status 1 with "x" as the
        // description.
        if (simpleResult != null && simpleResult.result) {
            response.setStatusCode(0);
        } else {
            response.setStatusCode(1);
        }
        if (simpleResult != null) {
            response.setStatusDesc(simpleResult.msg);
        } else {
            response.setStatusDesc("SendSmscodeApi simple result is null.");
        }
        // The raw result object, which may be null, is kept as data so callers can read fields
        // beyond the status.
        response.setData(simpleResult);
        baseResponse.setEntity(response);
        return baseResponse;
    }
}
