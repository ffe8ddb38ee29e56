/*
 * Requests the page of members who liked a given object and turns the paged JSON wrapper into the
 * shared Page type. setFeedInfo adds the object id and type, plus the viewer's id when logged in;
 * parseResponse then unwraps the reply.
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
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.api.entity.UserLike;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class UserLikesApi extends PageApi<UserLike> {

    public UserLikesApi() {
        super("http://api.community.example/client/v2.1/getZanMembers.do");
    }

    public void setFeedInfo(int id, int objectType) {
        putParam("objectId", id);
        putParam("objectType", objectType);
        if(SessionManager.getInstance().isLogin()) {
            putParam("uid", SessionManager.getInstance().getUserId());
        }
    }

    @Override
    protected SimpleApiResponse<Page<UserLike>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<UserLike>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<UserLike>>>() {}.getType();
        // A null parse result leaves the response without an entity, carrying only the source set
        // above.
        SimpleResponse<PageWrapper<UserLike>> entityWrapper = gson.fromJson(content, type);
        if (entityWrapper != null) {
            SimpleResponse<Page<UserLike>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            // Status code and description are copied even when data is missing, so an error reply
            // keeps its message while its data stays null.
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }
        return response;
    }
}
