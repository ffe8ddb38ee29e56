/*
 * Fetches the search config for the android platform. When data arrives, it replaces
 * SearchConfigHolder.pendingWords with the config's rws list and sets the holder's enabled flag.
 */
package app.search.model;

import app.net.api.ServiceLocator;
import app.search.helper.SearchConfigHolder;

import com.milera.community.ui.search.bean.SearchConfigBean;

import common.mvvm.model.BaseModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SearchConfigModel extends BaseModel<SearchConfigBean> {

  @Override
  public Object fetchResponse(Continuation continuation) {
    return ServiceLocator.getSplashAdManager()
        .fetchSearchConfig("android", continuation);
  }

  @Override
  public Object onDataLoaded(SearchConfigBean data, Continuation continuation) {
    SearchConfigBean config = (SearchConfigBean) data;
    List<String> rws = config.getRws();
    List<String> words = SearchConfigHolder.pendingWords;
    // Clearing before addAll makes the pending list match the latest config, rather than adding to
    // words left by an earlier load.
    words.clear();
    words.addAll(rws);
    SearchConfigHolder.enabled = true;
    return Unit.INSTANCE;
  }
}
