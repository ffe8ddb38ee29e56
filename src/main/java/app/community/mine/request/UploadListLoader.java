/*
 * Paged model that loads CardCommonBean cards from listProducts, filtered by the public ownerId,
 * keyword and status fields. Each page call also sends two fixed zeros, a size of 20 and the
 * platform string "android".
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

public final class UploadListLoader extends BaseListModel<CardCommonBean> {
    public final StatusViewConfig emptyView = new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_no_upload), (String) null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 24);
    public final StatusViewConfig errorView = new StatusViewConfig(-4, R.mipmap.common_no_net, ViewUtils.getString(R.string.common_text_no_net), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_60), 16);
    public String keyword = "";
    public String ownerId = "";
    /**
     * Sent as-is, so the default -1 goes to the API unless a caller changes it.
     */
    public int status = -1;

    @Override // common.mvvm.model.BaseListModel
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // The argument order is owner, keyword, 0, 0, page, 20, status, "android"; for page 2 with
        // all defaults that is ("", "", 0, 0, 2, 20, -1, "android").
        return ServiceLocator.getSplashAdManager().listProducts(this.ownerId, this.keyword, 0, 0, page, 20, this.status, "android", continuation);
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getLoadingState() {
        // Hands the base class the no-upload empty view as its loading state.
        return this.emptyView;
    }

    @Override // common.mvvm.model.BaseListModel
    public StatusViewConfig getNoNetState() {
        return this.errorView;
    }
}
