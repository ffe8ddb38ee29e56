/*
 * Fills a city-typed list model with the result of listProfessions, forwarding only the
 * continuation, so page and pageSize do not change the request.
 */
package app.register.api;

import app.net.api.ServiceLocator;

import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class HotCityRequest extends BaseListModel<CityEntity> {

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CityEntity>> continuation) {
        return ServiceLocator.getSplashAdManager().listProfessions(continuation);
    }
}
