/*
 * Fetches a page of feeds the user has liked. Parsing follows the other paged calls: the
 * PageWrapper is converted to a Page, keeping status code and description. On a successful reply
 * with data, each non-null feed in the page's info list then has fix() called on it before the
 * response is returned.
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
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 喜欢列表  获取用户的喜欢作品
 */
public class LikesApi extends PageApi<Feed> {

    public LikesApi() {
        super("http://api.community.example/client/v2.1/likes.do");
    }

    public void setUserId(int userId) {
        // The user id is sent under mid here, not uid as in the other user-scoped calls.
        putParam("mid", userId);
    }

    @Override
    protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {
        }.getType();
        SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(content, type);
        if (entityWrapper != null) {
            SimpleResponse<Page<Feed>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        // Reads back the entity set above; it is null when Gson produced nothing, which the next
        // check covers.
        SimpleResponse<Page<Feed>> resp = response.getEntity();
        // Feeds are only fixed when isOk() holds and a page exists, so failed replies come back
        // untouched; null list entries are skipped.
        if (resp != null && resp.isOk() && resp.getData() != null) {
            List<Feed> items = resp.getData().info;
            if (items != null) {
                for (Feed item : items) {
                    if (item != null) {
                        item.fix();
                    }
                }
            }
        }
        return response;
    }
}
