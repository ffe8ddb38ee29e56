/*
 * Posts a reply to a comment and marks the comment returned by the server as unfolded and
 * displayed. fetchResponse builds a request body from app, sourcePage, origin_id and content, so
 * callers set comment or originId and content before loading. isWorkDetail is fixed at
 * construction and picks the sourcePage label.
 */
package app.comment.reply;

import app.net.api.ServiceLocator;

import com.milera.community.ui.comment.bean.CommentBean;

import common.mvvm.model.BaseModel;
import app.base.util.ViewUtils;

import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

public final class ExpandedCommentTracker extends BaseModel<CommentBean> {
    public String originId;
    public CommentBean comment;
    public final boolean isWorkDetail;
    public String content;

    public ExpandedCommentTracker(boolean isWorkDetail) {
        this.isWorkDetail = isWorkDetail;
        this.originId = "";
        this.content = "";
    }

    @Override
    public Object onDataLoaded(CommentBean data, Continuation continuation) {
        // The returned bean is shown unfolded and as a display item, so the new reply appears
        // expanded.
        CommentBean bean = (CommentBean) data;
        bean.setFolded(false);
        bean.setDisplayItem(true);
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        // origin_id is the comment's id when a comment is set, otherwise originId
        Object originId;
        if (comment == null) {
            originId = this.originId;
        } else if (comment == null) {
            originId = "";
        } else {
            originId = comment.getId();
        }
        Pair[] pairArr = new Pair[4];
        pairArr[0] = new Pair("app", "android");
        // sourcePage is one of two fixed labels, chosen by isWorkDetail.
        pairArr[1] = new Pair("sourcePage", isWorkDetail ? "作品详情页" : "消息");
        pairArr[2] = new Pair("origin_id", originId);
        pairArr[3] = new Pair("content", content);
        // mapOf keeps the four pairs in order; toRequestBody turns the map into the body sent by
        // replyToComment.
        Map<String, ? extends Object> params = MapsKt.mapOf(pairArr);
        return ServiceLocator.getSplashAdManager()
                .replyToComment(ViewUtils.toRequestBody(params), continuation);
    }
}
