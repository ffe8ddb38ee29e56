/*
 * Posts a reply to an existing comment and returns the created comment. setTargetCommentId
 * attaches the target id and the current session user. setContent adds the reply text.
 * parseResponse parses the envelope with Gson and calls fix() on the returned comment before
 * handing it back.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class LifeReplyCommentApi extends SimpleApi<LifeItem.CommentsEntity> {
    public LifeReplyCommentApi() {
        super("http://api.host.example/client/v2.1/replyComment.do");
    }

    /**
     * The "uid" parameter is added only here, so this call is what identifies the replying user;
     * the session id is read at call time.
     */
    public void setTargetCommentId(int commentId) {
        putParam("originalId", commentId);
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    public void setContent(String content) {
        putParam("content", content);
    }

    @Override
    protected SimpleApiResponse<LifeItem.CommentsEntity> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<LifeItem.CommentsEntity> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<LifeItem.CommentsEntity>>(){}.getType();
        SimpleResponse<LifeItem.CommentsEntity> entity = gson.fromJson(content, type);
        // fix() runs only when both the envelope and its data are present; a null parse still
        // produces a response with a null entity.
        if (entity != null) {
            LifeItem.CommentsEntity item = entity.getData();
            if (item != null) {
                item.fix();
            }
        }
        response.setEntity(entity);
        return response;
    }
}
