/*
 * Paged list model that loads CardCommonBean cards from listCollections. Each request sends the
 * public cursor and pageNo fields along with the page number the base class supplies. It also
 * holds two status-view configs, one for no data and one for no network, which the base list model
 * reads through getLoadingState and getNoNetState.
 */
package app.community.mine.request;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import app.status.StatusViewConfig;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class FollowedCollectionListLoader extends BaseListModel<CardCommonBean> {
    /**
     * Starts empty, and loadPage reads it on every request, so callers set it before a load.
     */
    public String cursor = "";
    public final StatusViewConfig emptyView = new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_collection_no_follow), (String) null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 24);
    public final StatusViewConfig errorView = new StatusViewConfig(-4, R.mipmap.common_no_net, ViewUtils.getString(R.string.common_text_no_net), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 16);
    public int pageNo = 1;

    @Override // common.mvvm.model.BaseListModel
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // The size argument sent is always the constant 20, whatever pageSize the base class
        // passes in.
        return ServiceLocator.getSplashAdManager().listCollections(this.cursor, page, 20, this.pageNo, continuation);
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getLoadingState() {
        // Returns the no-data config that shows the no-follow collection text.
        return this.emptyView;
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getNoNetState() {
        return this.errorView;
    }
}
