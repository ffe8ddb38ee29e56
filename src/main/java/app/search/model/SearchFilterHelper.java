/*
 * Loads the search filter options for the android platform and then fills the shared option lists
 * in SearchFilterDataHelper. The four per-tab lists are rebuilt only when at least one of them is
 * empty. A rebuild replaces the full option list with the loaded items, clears all four per-tab
 * lists and lets addFieldOptions refill them. When all four already hold items, the loaded list is
 * not stored.
 */
package app.search.model;

import app.net.api.ServiceLocator;
import app.search.helper.SearchFilterDataHelper;
import app.search.helper.SearchFiltrateOptionsCoroutineKt;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

import common.mvvm.model.BaseListModel;

import kotlinx.coroutines.Dispatchers;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SearchFilterHelper extends BaseListModel {

  @Override
  public Object loadPage(int page, int pageSize, Continuation continuation) {
    return ServiceLocator.getSplashAdManager().listSearchOptions("android", continuation);
  }

  @Override
  public Object onItemsLoaded(List list, Continuation continuation) {
    LogUtils.dTag("SearchFiltrateDataHelper_TAG", "addFieldOptions... options size: " + list.size());
    List<WrapSearchOptionBean> firstOptions = SearchFilterDataHelper.workOptions;
    Object result;
    /*
     * 复制数据, 执行耗时操作, 更新数据
     */
    if (firstOptions.isEmpty() || SearchFilterDataHelper.collectOptions.isEmpty()
        || SearchFilterDataHelper.imageOptions.isEmpty() || SearchFilterDataHelper.payDesignOptions.isEmpty()) {
      // Even if only payDesignOptions is empty, all four lists are cleared and refilled together,
      // so they are always rebuilt from the same full list.
      List allOptions = SearchFilterDataHelper.searchOptions;
      allOptions.clear();
      allOptions.addAll(list);
      firstOptions.clear();
      SearchFilterDataHelper.collectOptions.clear();
      SearchFilterDataHelper.imageOptions.clear();
      SearchFilterDataHelper.payDesignOptions.clear();
      SearchFiltrateOptionsCoroutineKt.addFieldOptions(SearchFilterDataHelper.INSTANCE);
      result = Unit.INSTANCE;
      // result is set to Unit.INSTANCE on both paths, so the suspension check below never matches
      // and the method returns Unit.
      if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
        result = Unit.INSTANCE;
      }
    } else {
      result = Unit.INSTANCE;
    }
    if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
      return result;
    }
    return Unit.INSTANCE;
  }
}
