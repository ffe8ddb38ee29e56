/*
 * List model for the focused categories, using the same all-categories request as
 * DiscoveryTypeList but with different status configs. Both configs are assigned once in the
 * constructor and returned by the state getters.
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

public final class FocusedTypeList extends BaseListModel<DiscoveryTypeBean> {
    public final StatusViewConfig noFocusedState;
    public final StatusViewConfig errorState;

    /**
     * Resolves the tip, the add-type text and the dp_40 margin into locals first, then builds the
     * empty config with the add-type drawable and the error config with a dp_140 margin.
     */
    public FocusedTypeList() {
        String tips = ViewUtils.getString(R.string.text_no_focused_type);
        String buttonText = ViewUtils.getString(R.string.text_add_interested_in_type);
        int marginTop = (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_40);
        this.noFocusedState = new StatusViewConfig(-4, R.mipmap.common_no_data,
            tips, buttonText, R.drawable.ic_svg_feed_type_add_left, marginTop);
        this.errorState = new StatusViewConfig(-4, com.milera.common.R.mipmap.common_no_person,
            ViewUtils.getString(R.string.common_text_no_net),
            ViewUtils.getString(R.string.common_text_error_view_retry), 0,
            (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_140), 16);
    }

    @Override
    public StatusViewConfig getLoadingState() {
        return this.noFocusedState;
    }

    @Override
    public StatusViewConfig getNoNetState() {
        return this.errorState;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<DiscoveryTypeBean>> continuation) {
        // page and pageSize are ignored, so every page issues the same full category request.
        return ServiceLocator.getSplashAdManager().listAllFocusCategories(continuation);
    }
}
