/*
 * Fetches a page of life messages for the current user, optionally from a given timestamp.
 * parseResponse decodes a PageWrapper of LifeMessage and converts it to a Page, copying the status
 * code and description. Unlike the other list requests here, it does no fix on the items and has
 * no cache key.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.v2.api.entity.LifeMessage;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

/**
 * 生活标签-消息列表
 */
public class LifeMessageListApi extends PageApi<LifeMessage> {
    public LifeMessageListApi() {
        super("http://api.community.example/client/v4.0/getMomentsMsgList.do");
        // The session user id is captured at construction.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    public void setTimestamp(long timestamp) {
        // The timestamp is sent unchanged as a long; nothing here converts or checks it.
        putParam("timestamp", timestamp);
    }

    @Override
    protected SimpleApiResponse<Page<LifeMessage>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<LifeMessage>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<LifeMessage>>>() {
        }.getType();
        SimpleResponse<PageWrapper<LifeMessage>> entityWrapper = gson.fromJson(content, type);
        // A null decode leaves the response without an entity. A missing data field gives an
        // entity with a status but no page.
        if (entityWrapper != null) {
            SimpleResponse<Page<LifeMessage>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        return response;
    }
}
