/*
 * List model that loads all focus categories in a single request and supplies the status-view
 * configs for the loading and no-network states. Both configs are fixed field initializers
 * resolved from resources when the instance is created.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;
import app.status.StatusViewConfig;
import app.net.api.ServiceLocator;

import com.milera.community.R;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

public final class DiscoveryTypeList extends BaseListModel<DiscoveryTypeBean> {
    /**
     * Passes an empty fourth string and zero for the drawable and margin, where other lists pass a
     * drawable and a dimension; the last argument is 48.
     */
    public final StatusViewConfig noFocusedState = new StatusViewConfig(-4, R.mipmap.common_no_data,
        ViewUtils.getString(R.string.text_no_focused_type), "", 0, 0, 48);
    public final StatusViewConfig errorState = new StatusViewConfig(-4, com.milera.common.R.mipmap.common_no_person,
        ViewUtils.getString(R.string.common_text_no_net),
        ViewUtils.getString(R.string.common_text_error_view_retry), 0, 0, 48);

    @Override
    public StatusViewConfig getLoadingState() {
        return noFocusedState;
    }

    @Override
    public StatusViewConfig getNoNetState() {
        return errorState;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<DiscoveryTypeBean>> continuation) {
        // Paging arguments are unused; the whole category list comes back from one call regardless
        // of page.
        return ServiceLocator.getSplashAdManager().listAllFocusCategories(continuation);
    }
}
