/*
 * Searches images page by page with a cursor held by each instance. searchAfter holds the values
 * from the last successful response and is sent as sa[] with the next request. Callers set
 * searchType, which defaults to 1, and imageId, which starts empty; both go with every page.
 */
package app.search.model;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;

import com.milera.community.ui.search.bean.ImageBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchImageModel extends BaseListModel<ImageBean> {

  public int searchType = 1;
  public String imageId = "";

  public final List<String> searchAfter = new ArrayList<>();

  @Override
  public Object loadPage(int page, int pageSize,
      Continuation<? super WrapListResponse<ImageBean>> continuation) {
    // Page 1 starts a new search, so the cursor is emptied and the request is not sent with values
    // from an earlier result set.
    if (page == 1) {
      searchAfter.clear();
    }
    // The map is built again on each call, so a change to searchType or imageId takes effect from
    // the next page request.
    Map<String, Object> map = kotlin.collections.MapsKt.mapOf(
        new Pair<>("p", (Object) page),
        new Pair<>("ps", (Object) pageSize),
        new Pair<>("sa[]", searchAfter),
        new Pair<>("search_type", searchType),
        new Pair<>("image_id", imageId)
    );
    return ServiceLocator.getSplashAdManager()
        .searchImage(ViewUtils.mapToBody(map), continuation);
  }

  @Override
  public Object onResponse(WrapListResponse<ImageBean> response, Continuation<? super Unit> continuation) {
    if (!response.isSuccessful()) {
      return Unit.INSTANCE;
    }
    // Each successful page replaces the cursor values with its own. Non-string entries
    // are dropped, and a failed page leaves the list unchanged.
    List arrays = response.getSearchAfter();
    searchAfter.clear();
    for (Object o : arrays) {
      if (o instanceof String) {
        searchAfter.add((String) o);
      }
    }
    return Unit.INSTANCE;
  }
}
