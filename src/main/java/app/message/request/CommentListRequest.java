/*
 * Pages through reviewed messages for the comment list by passing the page index, size and
 * continuation to listReviewedMessages, and returning whatever that suspend call yields, a
 * response or the suspension marker.
 */
package app.message.request;

import com.milera.community.ui.message.bean.CommentBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 评论列表
 */
public final class CommentListRequest extends BaseListModel<CommentBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<CommentBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listReviewedMessages(pageIndex, pageSize, continuation);
    }
}
