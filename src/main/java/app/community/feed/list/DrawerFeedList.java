/*
 * Paged feed model that builds a request body from the page number, the page size and a fixed
 * source-page label, then posts it to the teenager-discover call. Only the no-network state is
 * overridden here; every other state comes from BaseListModel unchanged.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;
import app.status.StatusViewConfig;
import app.net.api.ServiceLocator;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlin.Pair;

import okhttp3.RequestBody;

public final class DrawerFeedList extends BaseListModel<CardCommonBean> {
    /**
     * Uses the larger dp_140 margin, cast to int, with a trailing 16.
     */
    public final StatusViewConfig errorState = new StatusViewConfig(-4, R.mipmap.common_no_person,
        ViewUtils.getString(com.milera.community.R.string.common_text_no_net),
        ViewUtils.getString(com.milera.community.R.string.common_text_error_view_retry), 0,
        (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_140), 16);

    @Override
    public StatusViewConfig getNoNetState() {
        return errorState;
    }

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        // The map carries the constant sourcePage plus p and ps; for example page 2 with pageSize
        // 20 sends p=2 and ps=20.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(
            new Pair<>("sourcePage", "我的-抽屉导航"),
            new Pair<>("p", new Integer(page)),
            new Pair<>("ps", new Integer(pageSize))));
        return ServiceLocator.getSplashAdManager().listTeenagerDiscover(body, continuation);
    }
}
