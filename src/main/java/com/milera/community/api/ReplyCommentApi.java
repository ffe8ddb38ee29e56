/*
 * Posts a reply to a comment for the signed-in user and returns the FeedComment the server sends
 * back. parseResponse reads a SimpleResponse<FeedComment> and calls fix() on the nested comment
 * before the response reaches the caller.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.FeedComment;
import com.milera.community.v2.data.SessionManager;

public class ReplyCommentApi extends SimpleApi<FeedComment> {

    public ReplyCommentApi() {
        super("http://api.community.example/client/v2.1/replyComment.do");
    }

    public void setTargetCommentId(int messageId) {
        // The target comment is sent as originalId. uid is taken from the session at the moment
        // this runs, so call it after login.
        putParam("originalId", messageId);
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    public void setContent(String content) {
        putParam("content", content);
    }

    @Override
    protected SimpleApiResponse<FeedComment> parseResponse(HttpApiRequest request,
                                                           String content, From from) throws Exception {
        SimpleApiResponse<FeedComment> response = new SimpleApiResponse<FeedComment>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<SimpleResponse<FeedComment>>() {
        }.getType();
        SimpleResponse<FeedComment> entity = gson.fromJson(content, type);

        // The wrapper and its data may each be null, for example with empty content or a reply
        // without data. Both are checked before fix() is called.
        if (entity != null) {
            FeedComment item = entity.getData();
            if (item != null) {
                item.fix();
            }
        }

        response.setEntity(entity);
        return response;
    }


}
