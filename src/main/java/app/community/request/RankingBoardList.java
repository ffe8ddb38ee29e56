/*
 * Loads ranking history pages filtered by keyword and sort order; unlike several sibling list
 * models it forwards index and loadSize, so paging reaches the server.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.RankingBoardListBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class RankingBoardList extends BaseListModel<RankingBoardListBean> {
    public String keyword = "";
    /**
     * Both filters default to empty strings and are read again on every page load.
     */
    public String sortOrder = "";

    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<RankingBoardListBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().listRankingHistory(this.keyword, this.sortOrder, index, loadSize, continuation);
    }
}
