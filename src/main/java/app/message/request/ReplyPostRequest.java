/*
 * Posts a reply to a comment. The origin id and the text are put into a map under origin_id and
 * content, converted into an okhttp RequestBody and sent through replyComment, and the typed
 * ReplyBean response returns through the continuation.
 */
package app.message.request;

import app.base.util.ViewUtils;

import com.milera.community.bean.ReplyBean;
import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseModel;

import java.util.Map;

import kotlin.Pair;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class ReplyPostRequest extends BaseModel<ReplyBean> {
    public final int originId;
    public final String content;

    public ReplyPostRequest(int originId, String content) {
        super();
        this.originId = originId;
        this.content = content;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ReplyBean>> continuation) {
        // The map is built on every fetch from the final fields, and the id is boxed as an
        // Integer.
        Map<String, Object> requestParams = kotlin.collections.MapsKt.mapOf(
                new Pair<>("origin_id", originId),
                new Pair<>("content", content)
        );
        RequestBody requestBody = ViewUtils.toRequestBody(requestParams);
        return ServiceLocator.getSplashAdManager().replyComment(
                requestBody,
                continuation
        );
    }
}
