/*
 * Fetches a page of LikeMe entries for the user given to setUserId, which is sent as uid. The
 * reply is parsed as a PageWrapper and converted with toPage into the Page type that PageApi works
 * with, keeping the top-level status code and description.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.LikeMe;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;

/**
 * 【个人中心】被喜欢列表 获取用户被喜欢列表
 * 请求参数：
 * 用户id      uid
 */
public class LikeMeListApi extends PageApi<LikeMe> {

    public LikeMeListApi() {
        super("http://api.community.example/client/v2.0/getRecommendList.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
    }

    @Override
    protected SimpleApiResponse<Page<LikeMe>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<LikeMe>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<LikeMe>>>() {
        }.getType();
        // When Gson yields null, as for empty content, no entity is set and the response goes back
        // with only its source filled in.
        SimpleResponse<PageWrapper<LikeMe>> entityWrapper = gson.fromJson(content, type);
        if (entityWrapper != null) {
            SimpleResponse<Page<LikeMe>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            // A reply with a status but no data keeps that status and leaves the page unset.
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        return response;
    }
}
