/*
 * Paged model that loads CardCommonBean cards for ownerId from listMagnumOpus, with the base
 * class's page, a fixed size of 20 and "android". Its no-data view shows the same text_no_upload
 * string as UploadListLoader. The base class reads both status configs through getLoadingState and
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

public final class UploadedWorkListLoader extends BaseListModel<CardCommonBean> {
    public final StatusViewConfig emptyView = new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_no_upload), (String) null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 24);
    public final StatusViewConfig errorView = new StatusViewConfig(-4, R.mipmap.common_no_net, ViewUtils.getString(R.string.common_text_no_net), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 16);
    /**
     * Defaults to "", and loadPage reads it for every page, so set it before loading.
     */
    public String ownerId = "";

    @Override // common.mvvm.model.BaseListModel
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().listMagnumOpus(this.ownerId, page, 20, "android", continuation);
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getLoadingState() {
        // Returns the no-upload empty view as the loading state.
        return this.emptyView;
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getNoNetState() {
        return this.errorView;
    }
}
