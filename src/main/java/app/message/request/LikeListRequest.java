/*
 * Pages through liked messages for the like list by forwarding the page index, size and
 * continuation to listLikedMessages and returning its result, a response or the suspension marker.
 */
package app.message.request;

import com.milera.community.ui.message.bean.LikeBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 喜欢列表
 */
public final class LikeListRequest extends BaseListModel<LikeBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<LikeBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listLikedMessages(pageIndex, pageSize, continuation);
    }
}
