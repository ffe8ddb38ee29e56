/*
 * Clears all life messages for the current user. No setter is needed because the constructor adds
 * the session user id. parseResponse keeps the server's status and replaces the data with a fixed
 * placeholder string.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

/**
 * 生活标签-删除所有消息
 */
public class LifeMessageDelAllApi extends SimpleApi<Object> {
    private static final String TAG = "LifeMessageDelAllApi";

    public LifeMessageDelAllApi() {
        super("http://api.community.example/client/v4.0/cleanMomentsMsg.do");
        // The user id is captured at construction, so only a new instance picks up a changed
        // session.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    @Override
    protected SimpleApiResponse<Object> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Object> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<Object>>() {
        }.getType();
        SimpleResponse<Object> entity = gson.fromJson(content, type);
        // The server's data is overwritten with a placeholder string. A null envelope is stored as
        // null.
        if (entity != null) {
            entity.setData("本地处理");
        }
        response.setEntity(entity);
        return response;
    }
}
