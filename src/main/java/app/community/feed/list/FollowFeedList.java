/*
 * Paged model for the followed-users feed. It posts page, page size and a fixed source-page label
 * to the focus-data call, and serves a single empty-content config as the loading state.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;
import app.status.StatusViewConfig;
import app.net.api.ServiceLocator;

import com.milera.community.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlin.Pair;

import okhttp3.RequestBody;

public final class FollowFeedList extends BaseListModel<CardCommonBean> {
    /**
     * Passes null rather than a second text, no drawable, the dp_140 margin and a trailing 24.
     */
    public final StatusViewConfig emptyState = new StatusViewConfig(-1, R.mipmap.common_no_data,
        ViewUtils.getString(R.string.text_cool_friend_not_product_content), null, 0,
        (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_140), 24);

    @Override
    public StatusViewConfig getLoadingState() {
        return emptyState;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        // Same keys as the drawer feed but in a different order and with another source label; for
        // example page 1, size 10 sends p=1 and ps=10.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair<>("p", new Integer(page)),
            new Pair<>("ps", new Integer(pageSize)), new Pair<>("sourcePage", "首页关注")));
        return ServiceLocator.getSplashAdManager().fetchFocusData(body, continuation);
    }
}
