package app.feed.datasource;

import app.net.api.ServiceLocator;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;
import kotlin.coroutines.Continuation;

/**
 * Supplies feed cards page by page from the shared service.
 */
public final class FeedListDataSource extends BaseListModel<CardCommonBean> {
    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // The request always asks for 20 items per page.
        return ServiceLocator.getSplashAdManager().listBrowseHistory(page, 20, continuation);
    }
}
