/*
 * Sends a request that clears the recent search words for the android platform, with the response
 * data typed as Object.
 */
package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class SearchTopicModel extends BaseModel<Object> {

  @Override
  public Object fetchResponse(
      Continuation<? super WrapResponse<Object>> continuation) {
    return ServiceLocator.getSplashAdManager()
        .cleanRecentWords("android", continuation);
  }

}
