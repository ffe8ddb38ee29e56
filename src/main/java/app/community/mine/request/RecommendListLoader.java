/*
 * Paged model that loads CardCommonBean cards for ownerId from listRecommended, passing the base
 * class's page number and a fixed size of 20. It holds no-data and no-network status configs,
 * sized with the dp_90 dimension, which the base class reads through getLoadingState and
 * getNoNetState.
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

public final class RecommendListLoader extends BaseListModel<CardCommonBean> {
    public final StatusViewConfig emptyView = new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_no_recommend), (String) null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_90), 24);
    public final StatusViewConfig errorView = new StatusViewConfig(-4, R.mipmap.common_no_net, ViewUtils.getString(R.string.common_text_no_net), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_90), 16);
    /**
     * Empty by default, and every page request reads it, so set it before the first load.
     */
    public String ownerId = "";

    @Override // common.mvvm.model.BaseListModel
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().listRecommended(this.ownerId, page, 20, continuation);
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getLoadingState() {
        // The loading state handed to the base class is the no-recommendation empty view.
        return this.emptyView;
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getNoNetState() {
        return this.errorView;
    }
}
