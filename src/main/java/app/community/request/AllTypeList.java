package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.AllTypeBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class AllTypeList extends BaseListModel<AllTypeBean> {
    /**
     * The index and loadSize arguments are ignored, so every call fetches the full type list in
     * one response.
     */
    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<AllTypeBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().listDiscoverTypes(continuation);
    }
}
