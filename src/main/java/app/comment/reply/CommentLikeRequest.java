/*
 * Posts a like or unlike for the comment given at construction to the zanComments endpoint,
 * choosing the action from the comment's current isMyPraise value. Only the request is built here,
 * and the comment bean is not changed.
 */
package app.comment.reply;

import common.mvvm.model.BaseModel;

import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;

import kotlin.Pair;

import java.util.Map;

public final class CommentLikeRequest extends BaseModel<Object> {
    public final CommentBean comment;
    public final int type;

    public CommentLikeRequest(CommentBean commentBean, int type) {
        this.comment = commentBean;
        this.type = type;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // type is 1 when isMyPraise is 0 and 0 for any other value, so a comment not yet praised
        // sends 1.
        Map requestMap = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("app", "android"), new Pair("sourcePage", "作品详情页"), new Pair("comment_id", new Integer(comment.getId())), new Pair("type", new Integer(comment.isMyPraise() == 0 ? 1 : 0))});
        return ServiceLocator.getSplashAdManager().zanComments(ViewUtils.toRequestBody(requestMap), continuation);
    }
}
