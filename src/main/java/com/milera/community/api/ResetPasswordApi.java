/*
 * Builds a password-change request to the passport HTTPS endpoint, keyed by phone number and SMS
 * code, and turns its flat JSON reply into a SimpleResponse. The status code comes from the
 * reply's result flag, and the parsed SimpleResult is kept as data.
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

public class ResetPasswordApi extends SimpleApi<SimpleResult> {

    public ResetPasswordApi() {
        super("https://passport.community.example/changePwd_api.do", false);
    }

    public void setPhoneNumber(String phone) {
        // As in RegisterApi, the phone number is sent under the key name.
        putParam("name", phone);
    }

    public void setPassword(String password) {
        putParam("password", password);
    }

    public void setSmscode(String smscode) {
        putParam("phoneCode", smscode);
    }

    @Override
    protected SimpleApiResponse<SimpleResult> parseResponse(HttpApiRequest request,
                                                           String content, From from) throws Exception {
        SimpleApiResponse<SimpleResult> response = new SimpleApiResponse<SimpleResult>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<SimpleResult>() {
        }.getType();
        SimpleResult sr = gson.fromJson(content, type);
        SimpleResponse<SimpleResult> entity = new SimpleResponse<SimpleResult>();
        // {"result":true,"msg":"done"} maps to status 0 with description done. A false result, or
        // content that Gson reads as null such as an empty string, maps to status 1.
        if (sr != null && sr.result) {
            entity.setStatusCode(0);
        } else {
            entity.setStatusCode(1);
        }
        if (sr != null) {
            entity.setStatusDesc(sr.msg);
        } else {
            // A fixed description replaces msg when nothing could be parsed, so callers always get
            // a non-null entity.
            entity.setStatusDesc("ResetPasswordApi simple result is null.");
        }
        entity.setData(sr);

        response.setEntity(entity);
        return response;
    }

}
