/*
 * Pages through system notifications by passing the page index, size and continuation to
 * listSystemNotifications, and returning whatever that suspend call yields, a response or the
 * suspension marker.
 */
package app.message.request;

import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.core.net.WrapListResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

/**
 * 消息通知
 */
public final class NotificationListRequest extends BaseListModel<NotificationBean> {

    @Override
    public Object loadPage(
            int pageIndex,
            int pageSize,
            Continuation<? super WrapListResponse<NotificationBean>> continuation
    ) {
        return ServiceLocator.getSplashAdManager().listSystemNotifications(pageIndex, pageSize, continuation);
    }
}
