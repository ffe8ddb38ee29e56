/*
 * Fetches word suggestions for the current keyword, sending the platform string android. Callers
 * set keyword before each fetch; it starts empty.
 */
package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.community.ui.search.bean.SearchAssociateWordBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class SearchAssociateModel extends BaseModel<SearchAssociateWordBean> {

  public String keyword = "";

  @Override
  public Object fetchResponse(Continuation<? super WrapResponse<SearchAssociateWordBean>> continuation) {
    return ServiceLocator.getSplashAdManager()
        .fetchMatchedWordsDesigners(keyword, "android", continuation);
  }

}
