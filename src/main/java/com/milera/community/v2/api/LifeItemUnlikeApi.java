/*
 * Withdraws a like from a life item for the current user. parseResponse decodes the server's
 * Result payload and copies its status into a new envelope typed for String. When the server sent
 * result text, that text replaces the status description.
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
 * 生活标签-取消赞生活动态
 */
public class LifeItemUnlikeApi extends SimpleApi<String> {
    public LifeItemUnlikeApi() {
        super("http://api.community.example/client/v4.0/cancelZan.do");
    }

    public void setLifeItemId(int id) {
        putParam("objectId", id);
        // 20 is the same type value that LifeItemLikeApi passes when liking, so both requests
        // address the same kind of target.
        putParam("objType", 20);
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<String> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<Result>>() {
        }.getType();
        SimpleResponse<Result> entityOriginal = gson.fromJson(content, type);
        SimpleResponse<String> entity = new SimpleResponse<>();
        if (entityOriginal != null) {
            entity.setStatusDesc(entityOriginal.getStatusDesc());
            entity.setStatusCode(entityOriginal.getStatusCode());
        } else {
            entity.setStatusCode(1);
            entity.setStatusDesc("LifeItemUnlikeApi entityOriginal is null.");
        }
        response.setEntity(entity);
        if (response.getEntity() != null) {
            // The data is a fixed placeholder string; the outcome is in the status code and
            // description.
            response.getEntity().setData("本地处理");
        }
        // Example: a payload result of "done" replaces the envelope's status description with
        // "done".
        if (entityOriginal != null && entityOriginal.getData() != null && entityOriginal.getData().result != null) {
            response.getEntity().setStatusDesc(entityOriginal.getData().result);
        }
        return response;
    }

    /**
     * Shape of the data payload that Gson fills from the response.
     */
    private class Result {
        public String result;
        public int flag;
    }
}
