/*
 * Fetches design services that match a search word from the retouch API. The filter options
 * selected for tab type 5 are sent as a JSON category string. The page size is 2 when useSmallPage
 * is set and 20 otherwise. pageToken is sent unchanged; it starts empty and may be changed between
 * fetches.
 */
package app.search.model;

import app.net.api.RetouchApi;
import app.net.api.ServiceLocator;
import app.search.helper.SearchFilterDataHelper;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.search.bean.SearchDesignServiceWrapBean;
import com.milera.core.net.MtWrapResponse;

import common.mvvm.model.MtBaseModel;

import kotlin.coroutines.Continuation;

public final class SearchDesignServiceModel extends MtBaseModel<SearchDesignServiceWrapBean> {

  public final String searchWord;
  public final boolean useSmallPage;
  public final String source;

  public String pageToken;

  // bits 2 and 4 of mask leave useSmallPage and source at their defaults
  public SearchDesignServiceModel(String searchWord, boolean useSmallPage, String source, int mask) {
    super();
    // For example, mask 6 with useSmallPage true and a non-empty source gives useSmallPage false
    // and an empty source. With mask 0, both arguments are kept as given.
    boolean smallPage = (mask & 2) != 0 ? false : useSmallPage;
    String sourceValue = (mask & 4) != 0 ? "" : source;
    this.searchWord = searchWord;
    this.useSmallPage = smallPage;
    this.source = sourceValue;
    pageToken = "";
  }

  @Override
  public Object fetchResponse(Continuation<? super MtWrapResponse<SearchDesignServiceWrapBean>> continuation) {
    String category = GsonUtils.toJson(SearchFilterDataHelper.INSTANCE.fetchSelectedOptionsByTabType("5"));
    LogUtils.d("SearchDesignServiceModel --> category: " + category);
    RetouchApi api = ServiceLocator.getRetouchApi();
    return api.searchServices(useSmallPage ? 2 : 20, searchWord, pageToken, category, continuation);
  }
}
