/*
 * Searches designers by keyword through the shared request parameters, loading one page per call.
 */
package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.community.bean.CoolFriendBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

public final class SearchFriendModel extends SearchRequestBase<CoolFriendBean> {

  public final boolean friendsOnly;

  // bits 2 and 4 of mask leave friendsOnly and sourcePageId at their defaults
  public SearchFriendModel(String searchWord, boolean friendsOnly, String sourcePageId, int mask) {
    super(searchWord, (mask & 4) != 0 ? "" : sourcePageId);
    this.friendsOnly = (mask & 2) != 0 ? false : friendsOnly;
  }

  @Override
  public Object loadPage(int page, int pageSize,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation) {
    putParam("p", (Object) page);
    // When friendsOnly is set, the page size is fixed at 10 whatever is passed in. For example,
    // page 2 with pageSize 20 sends p=2 and ps=10. Bit 2 of the constructor mask forces
    // friendsOnly to false.
    putParam("ps", (Object) (friendsOnly ? 10 : pageSize));
    return ServiceLocator.getSplashAdManager()
        .searchDesigners(toRequestBody(), continuation);
  }
}
