/*
 * Sends a delete request for the comment in the public comment field, posting a fixed sourcePage
 * label, the app marker and the comment id as a request body. No local state changes, and a null
 * comment posts a null comment_id.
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

public final class CommentDeleteRequest extends BaseModel<Object> {
    public CommentBean comment;

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        Map requestMap = kotlin.collections.MapsKt.mapOf(new Pair[]{new Pair("sourcePage", "作品详情页"), new Pair("app", "android"), new Pair("comment_id", comment == null ? null : new Integer(comment.getId()))});
        return ServiceLocator.getSplashAdManager().deleteComments(ViewUtils.toRequestBody(requestMap), continuation);
    }
}
