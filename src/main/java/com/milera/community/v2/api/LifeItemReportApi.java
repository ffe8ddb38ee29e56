/*
 * Reports a life item with reason text. The caller sets the item id and the content. parseResponse
 * keeps the server's status and replaces the data with a fixed placeholder string.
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
 * 生活标签-举报生活动态
 */
public class LifeItemReportApi extends SimpleApi<String> {
    private static final String TAG = "LifeItemReportApi";

    public LifeItemReportApi() {
        super("http://api.community.example/client/v4.0/jubao4Moments.do");
    }

    /**
     * The item id goes under objectId here, whereas the delete request uses momentId. The session
     * user id is read at the time of this call.
     */
    public void setLifeItemId(int id) {
        putParam("objectId", id);
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    public void setContent(String content) {
        putParam("content", content);
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<String> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<String>>() {
        }.getType();
        // The data is decoded as a String and then overwritten. A null decode leaves the response
        // without an entity.
        SimpleResponse<String> entity = gson.fromJson(content, type);
        response.setEntity(entity);
        if (response.getEntity() != null) {
            response.getEntity().setData("本地处理");
        }
        return response;
    }
}
