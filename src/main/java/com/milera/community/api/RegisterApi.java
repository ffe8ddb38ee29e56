/*
 * Builds a registration request to the passport HTTPS endpoint and turns its flat JSON reply into
 * the shared response shape. Callers fill form fields through the setters before the base class
 * sends the request. parseResponse reads a RegisterResult and wraps it in a SimpleResponse whose
 * status code comes from the result flag.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.RegisterResult;

public class RegisterApi extends SimpleApi<RegisterResult> {

    public RegisterApi() {
        super("https://passport.community.example/reg_api.do", false);
    }

    public void setThirdId(String thirdId) {
        putParam("thirdId", thirdId);
    }

    public void setPhoneNumber(String phone) {
        // The phone number is sent under the form key name, not under a phone key;
        // ResetPasswordApi uses the same key.
        putParam("name", phone);
    }

    public void setUserId(int userId) {
        putParam("userId", userId);
    }

    public void setThird(String third) {
        putParam("third", third);
    }

    public void setUsername(String username) {
        putParam("username", username);
    }

    public void setPassword(String password) {
        putParam("password", password);
    }

    public void setSmscode(String smscode) {
        // The SMS code goes out under the key phoneCode.
        putParam("phoneCode", smscode);
    }

    @Override
    protected SimpleApiResponse<RegisterResult> parseResponse(HttpApiRequest request,
                                                           String content, From from) throws Exception {
        SimpleApiResponse<RegisterResult> response = new SimpleApiResponse<RegisterResult>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<RegisterResult>() {
        }.getType();
        RegisterResult entityOriginal = gson.fromJson(content, type);
        SimpleResponse<RegisterResult> entity = new SimpleResponse<RegisterResult>();
        // A reply of {"result":true,"msg":"ok"} yields status 0 with description ok. A false
        // result yields 1, and so does content that Gson reads as null, such as an empty string.
        if (entityOriginal != null && entityOriginal.result) {
            entity.setStatusCode(0);
        } else {
            entity.setStatusCode(1);
        }
        if (entityOriginal != null) {
            entity.setStatusDesc(entityOriginal.msg);
        } else {
            entity.setStatusDesc("RegisterApi simple result is null.");
        }
        // The parsed object is kept as data even when it reports failure, so callers can still
        // read its fields.
        entity.setData(entityOriginal);

        response.setEntity(entity);
        return response;
    }

}
