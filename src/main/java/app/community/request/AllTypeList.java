/*
 * Loads the full list of type entries as a list model through listDiscoverTypes, and supplies the
 * status-view setup that shows the no-data image and empty text when that list is empty.
 */
package app.community.request;

import app.base.util.ViewUtils;
import app.net.api.ServiceLocator;
import app.status.StatusViewConfig;

import com.milera.community.R;

import com.milera.community.ui.dialog.bean.AllTypeBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class AllTypeList extends BaseListModel<AllTypeBean> {
    /**
     * Shown by the interested-type dialog when the type list comes back empty.
     */
    public StatusViewConfig getEmptyConfig() {
        return new StatusViewConfig(-1, R.mipmap.common_no_data, ViewUtils.getString(R.string.common_text_empty), null, 0, 0, 56);
    }

    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<AllTypeBean>> continuation) {
        // No paging arguments are passed, so each call to loadPage asks for the same complete list
        // whatever index and loadSize are.
        return ServiceLocator.INSTANCE.getSplashAdManager().listDiscoverTypes(continuation);
    }
}
