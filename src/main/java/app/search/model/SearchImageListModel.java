/*
 * Searches images by keyword using a cursor. Each successful response's search-after values are
 * stored and sent as sa[] with the next page. The cursor list is static, so every instance reads
 * and writes the same one, and loading page 1 clears it.
 */
package app.search.model;

import app.net.api.ServiceLocator;

import com.milera.community.ui.search.bean.ImageBean;
import com.milera.core.net.WrapListResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchImageListModel extends SearchRequestBase<ImageBean> {

  public static final List<String> searchAfterList = new ArrayList<>();

  public final boolean useFixedSize;

  // bits 2 and 4 of mask leave useFixedSize and sourcePageId at their defaults
  public SearchImageListModel(String searchWord, boolean useFixedSize, String sourcePageId, int mask) {
    super(searchWord, (mask & 4) != 0 ? "" : sourcePageId);
    this.useFixedSize = (mask & 2) != 0 ? false : useFixedSize;
  }

  @Override
  public Object loadPage(int page, int pageSize,
      Continuation<? super WrapListResponse<ImageBean>> continuation) {
    if (page == 1) {
      searchAfterList.clear();
    }
    putParam("p", (Object) page);
    // When useFixedSize is set, each page asks for 3 items whatever pageSize is passed.
    putParam("ps", (Object) (useFixedSize ? 3 : pageSize));
    putParam("sa[]", searchAfterList);
    return ServiceLocator.getSplashAdManager()
        .searchImage(toRequestBody(), continuation);
  }

  @Override
  public Object onResponse(WrapListResponse<ImageBean> response,
      Continuation<? super Unit> continuation) {
    if (!response.isSuccessful()) {
      return Unit.INSTANCE;
    }
    // A failed response returns before this point and keeps the previous cursor. Entries that are
    // not strings are skipped.
    searchAfterList.clear();
    List arrays = response.getSearchAfter();
    for (Object o : arrays) {
      if (o instanceof String) {
        searchAfterList.add((String) o);
      }
    }
    return Unit.INSTANCE;
  }
}
