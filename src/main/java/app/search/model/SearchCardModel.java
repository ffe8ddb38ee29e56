/*
 * Loads search content cards one page per call. The page number and page size are written into the
 * shared request parameters, and the base class builds the request body from them.
 */
package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

public final class SearchCardModel extends SearchRequestBase<CardCommonBean> {

  public SearchCardModel(String searchWord, String sourcePageId) {
    super(searchWord, sourcePageId);
  }

  @Override
  public int getPageSize() {
    return 20;
  }

  @Override
  public Object loadPage(int page, int pageSize,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
    // p and ps must be set before toRequestBody runs so that the body carries this call's page.
    // getPageSize reports 20 for this model.
    putParam("p", (Object) page);
    putParam("ps", (Object) pageSize);
    return ServiceLocator.getSplashAdManager()
        .searchContent(toRequestBody(), continuation);
  }
}
