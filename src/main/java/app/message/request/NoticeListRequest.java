/*
 * Pages through bulletin messages for the notice list: loadPage hands the page index, size and
 * continuation to listBulletinMessages and returns its result, a response or the suspension
 * marker.
 */
package app.message.request;

import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 通知列表
 */
public final class NoticeListRequest extends BaseListModel<NotificationBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<NotificationBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listBulletinMessages(pageIndex, pageSize, continuation);
    }
}
