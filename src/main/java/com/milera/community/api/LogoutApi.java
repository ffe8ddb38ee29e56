/*
 * Sends a logout request for the user given to setTargetUserId, sent as uid. The reply is parsed
 * straight into a SimpleResponse<String>, and whatever data the server returned is replaced with a
 * fixed marker string, so callers should read only the status code and description.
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

/**
 * 注销用户
 */
public class LogoutApi extends SimpleApi<String> {

    public LogoutApi() {
        super("http://api.community.example/client/v2.1/logout.do");
    }

    public void setTargetUserId(int targetUserId) {
        putParam("uid", targetUserId);
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest httpApiRequest, String content, From from) throws Exception {
        SimpleApiResponse<String> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<String>>() {
        }.getType();
        SimpleResponse<String> entity = gson.fromJson(content, type);
        response.setEntity(entity);
        // Gson returns null for empty content; the response then has no entity and nothing is
        // overwritten.
        if (response.getEntity() != null) {
            response.getEntity().setData("本地处理");
        }
        return response;
    }
}
