/*
 * Fills a city list model by calling listCities; loadPage forwards only the continuation, so every
 * page request returns whatever listCities returns, whatever page and pageSize are.
 */
package app.register.api;

import app.net.api.ServiceLocator;

import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class CityRequest extends BaseListModel<CityEntity> {
  @Override
  public Object loadPage(
      final int page, final int pageSize, Continuation<? super WrapListResponse<CityEntity>> continuation) {
    return ServiceLocator.getSplashAdManager().listCities(continuation);
  }
}
