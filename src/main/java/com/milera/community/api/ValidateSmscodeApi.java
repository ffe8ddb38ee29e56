/*
 * Checks an SMS code for a phone number against the passport service and maps the plain JSON
 * result into the shared response envelope. The constructor fixes the app id; setPhoneNumber and
 * setSmscode supply "name" and "phoneCode" before the request is sent.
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

public class ValidateSmscodeApi extends SimpleApi<SimpleResult> {

    public ValidateSmscodeApi() {
        super("https://passport.community.example/getpassword_api.do", false);
        putParam("appId", "YOUR_APP_ID");
    }

    public void setPhoneNumber(String phoneNumber) {
        putParam("name", phoneNumber);
    }

    public void setSmscode(String smscode) {
        putParam("phoneCode", smscode);
    }

    @Override
    protected SimpleApiResponse<SimpleResult> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<SimpleResult> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResult>(){}.getType();
        SimpleResult simpleResult = gson.fromJson(content, type);
        SimpleResponse<SimpleResult> entity = new SimpleResponse<>();
        // Status becomes 0 only when the result parsed and its result flag is true; a parse
        // failure or a false flag gives 1.
        if((simpleResult != null) && simpleResult.result) {
            entity.setStatusCode(0);
        } else {
            entity.setStatusCode(1);
        }
        if(simpleResult != null) {
            // The server's msg is passed through as the description, so a failed check keeps the
            // server's message.
            entity.setStatusDesc(simpleResult.msg);
        } else {
            entity.setStatusDesc("ValidateSmscodeApi simple result is null.");
        }
        entity.setData(simpleResult);
        response.setEntity(entity);
        return response;
    }

}
