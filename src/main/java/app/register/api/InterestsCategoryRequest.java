/*
 * Loads interest categories for a list model through one listTopCategories request, ignoring
 * paging, so each page call repeats the same request.
 */
package app.register.api;

import app.net.api.ServiceLocator;

import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class InterestsCategoryRequest extends BaseListModel<InterestsCategoryEntity> {

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<InterestsCategoryEntity>> $completion) {
        // Passes 0 as the first argument on every load; what that argument selects is decided
        // inside listTopCategories.
        return ServiceLocator.getSplashAdManager().listTopCategories(0, $completion);
    }
}
