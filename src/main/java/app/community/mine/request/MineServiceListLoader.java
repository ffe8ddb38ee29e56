/*
 * Paged model on the MtBaseModel base that requests MineServiceEntity results from the retouch
 * API's fetchServiceList. The query is built from the mutable public fields serviceType, keyword,
 * category and sortType, which callers set before each load. The base class reads the two
 * status-view configs, both sized with dp_80, through getLoadingState and getNoNetState.
 */
package app.community.mine.request;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.core.net.MtWrapResponse;

import common.mvvm.model.MtBaseModel;

import app.status.StatusViewConfig;

import app.net.api.ServiceLocator;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

public final class MineServiceListLoader extends MtBaseModel<MineServiceEntity> {
    public final StatusViewConfig emptyView = new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.text_common_no_data), (String) null, 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_80), 24);
    public final StatusViewConfig errorView = new StatusViewConfig(-4, R.mipmap.common_no_net, ViewUtils.getString(R.string.common_text_no_net), ViewUtils.getString(R.string.common_text_error_view_retry), 0, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_80), 16);
    public String category = "";
    public String keyword = "";
    public int pageNo = 1;
    /**
     * Defaults to 0 as an int field, while sortType starts at 1.
     */
    public int serviceType;
    public int sortType = 1;

    @Override // common.mvvm.model.MtBaseModel
    public Object fetchResponse(Continuation<? super MtWrapResponse<MineServiceEntity>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // Sends a fixed size of 10, so with every field at its default the call is (0, "", "", 1,
        // 10).
        return ServiceLocator.getRetouchApi().fetchServiceList(this.serviceType, this.keyword, this.category, this.sortType, 10, continuation);
    }

    @Override // common.mvvm.model.MtBaseModel
    public StatusViewConfig getLoadingState() {
        return this.emptyView;
    }

    @Override // common.mvvm.model.MtBaseModel
    public StatusViewConfig getNoNetState() {
        return this.errorView;
    }

    public final void setCategory(String category) {
        // The non-null setters keep category and keyword from ever holding null, so the request
        // always sends a string, at least "".
        Intrinsics.checkNotNullParameter(category, "<set-?>");
        this.category = category;
    }

    public final void setKeyword(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "<set-?>");
        this.keyword = keyword;
    }
}
