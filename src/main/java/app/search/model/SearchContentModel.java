package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

/**
 * Searches collection folders by keyword through the shared request params; each card carries its
 * folder.
 */
public final class SearchContentModel extends SearchRequestBase<CardCommonBean> {

  public final boolean compact;

  // bits 2 and 4 of mask leave compact and sourcePageId at their defaults
  public SearchContentModel(String searchWord, boolean compact, String sourcePageId, int mask) {
    super(searchWord, (mask & 4) != 0 ? "" : sourcePageId);
    this.compact = (mask & 2) != 0 ? false : compact;
  }

  @Override
  public Object loadPage(int page, int pageSize,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
    putParam("p", (Object) page);
    // When compact is set, only 2 items are requested per page and pageSize is ignored. Otherwise
    // the caller's size is used.
    putParam("ps", (Object) (compact ? 2 : pageSize));
    return ServiceLocator.getSplashAdManager()
        .searchFolder(toRequestBody(), continuation);
  }
}
