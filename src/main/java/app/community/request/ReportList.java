/*
 * Loads the report reason list from listFeedbackTypes as a list model; the call takes no paging or
 * filter arguments, so index and loadSize have no effect.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.bean.ReportBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class ReportList extends BaseListModel<ReportBean> {
    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<ReportBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().listFeedbackTypes(continuation);
    }
}
