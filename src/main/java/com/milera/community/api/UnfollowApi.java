/*
 * Unfollows a target user on behalf of the session user. Whenever a body parsed, the response's
 * data field is replaced with a fixed local string, so callers should rely on the status rather
 * than the data.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class UnfollowApi extends SimpleApi<String> {

    public UnfollowApi() {
        super("http://api.community.example/client/v2.0/unfollow.do");
    }

    public void setTargetUserId(int userId) {
        putParam("mid", userId);
        // The current session user is read when the target is set, so both ids go out together; an
        // account switch afterward is not reflected.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<String> baseResponse = new SimpleApiResponse<String>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<String>>() {
        }.getType();
        SimpleResponse<String> response = (SimpleResponse<String>) gson.fromJson(content, type);
        baseResponse.setEntity(response);
        // Overwrites the data even on an error status. A null parse skips this and returns no
        // entity.
        if (baseResponse.getEntity() != null) {
            baseResponse.getEntity().setData("本地处理");
        }
        return baseResponse;
    }
}
