/*
 * Pages through follower messages for the fans list: the page index, size and continuation go
 * unchanged to listFollowerMessages, whose result, a response or the suspension marker, is
 * returned.
 */
package app.message.request;

import com.milera.community.ui.message.bean.FansBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 粉丝列表
 */
public final class FansListRequest extends BaseListModel<FansBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<FansBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listFollowerMessages(pageIndex, pageSize, continuation);
    }
}
