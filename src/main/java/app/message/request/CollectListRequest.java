/*
 * Pages through the collected-message list: loadPage forwards the page index, page size and
 * coroutine continuation to listCollectedMessages and returns its result, which may be the
 * coroutine suspension marker rather than a response.
 */
package app.message.request;

import com.milera.community.ui.message.bean.CollectBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 收藏列表
 */
public final class CollectListRequest extends BaseListModel<CollectBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<CollectBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listCollectedMessages(pageIndex, pageSize, continuation);
    }
}
