/*
 * Binds a third-party account, given by its open id and a platform number, to a user id on the
 * passport service. The reply is a plain result/msg object, which parseResponse folds into a
 * SimpleResponse whose data is a Boolean success flag.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

import java.lang.reflect.Type;

public class ThirdBindApi extends SimpleApi<Boolean> {

    private static final String TAG = "ThirdBindApi";

    /**
     * Mirrors the flat JSON reply. Gson fills the public fields by name and leaves missing ones at
     * false and null.
     */
    private static class BindResult {
        public boolean result;
        public String msg;
    }

    public ThirdBindApi() {
        super("https://passport.community.example/thirdBind_api.do", false);
    }

    public void setOpenId(String openId) {
        putParam("thirdId", openId);
    }

    public void setPlatform(int platform) {
        // The platform number is sent as its decimal string, so 2 becomes "2", while the user id
        // goes in as an int.
        putParam("siteId", String.valueOf(platform));
    }

    public void setUserId(int userId) {
        putParam("userId", userId);
    }

    @Override
    protected SimpleApiResponse<Boolean> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Boolean> baseResponse = new SimpleApiResponse<Boolean>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<BindResult>() {}.getType();
        BindResult bindResult = (BindResult) gson.fromJson(content, type);
        SimpleResponse<Boolean> response = new SimpleResponse<Boolean>();
        // Status 0 needs both a parsed body and a true result. An empty body, which Gson turns
        // into null, gives status 1 with the fixed text below as its description.
        if (bindResult != null && bindResult.result) {
            response.setStatusCode(0);
        } else {
            response.setStatusCode(1);
        }
        if (bindResult != null) {
            response.setStatusDesc(bindResult.msg);
        } else {
            response.setStatusDesc("ThirdBindApi result is null.");
        }
        // Data is false whenever the body is null or result is false, so it always agrees with the
        // status code: true pairs with 0 and false with 1.
        response.setData(bindResult != null && bindResult.result);
        baseResponse.setEntity(response);
        return baseResponse;
    }
}
