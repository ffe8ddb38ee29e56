/*
 * Applies a search result response to the result fragment and then reports it as a tracking event.
 * When a status helper is set, it first resets the refresh and loading views under the helper's
 * lock. It then picks one branch: error code 22004, a failure while isEmptyExceptSelected is
 * false, or appending the data to the helper's items. After that, the fragment checks the
 * response, the auto-refresh flag is consumed, and each successful response sends a search_success
 * event with a total item count.
 */
package app.search.listener;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.LoadingView;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.bean.WrapSearchListBean;
import com.milera.community.ui.search.helper.SearchRequireStatusChangeHelper;
import com.milera.community.ui.search.view.ResultBoxFragment;
import com.milera.community.ui.search.view.SearchActivity;
import com.milera.community.ui.search.viewmodel.SearchResultViewModel;
import com.milera.core.net.WrapResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class SearchResultObserver implements Observer {
  public final ResultBoxFragment fragment;

  @Override
  public final void onChanged(Object value) {
    ResultBoxFragment host = this.fragment;
    WrapResponse it = (WrapResponse) value;
    SearchRequireStatusChangeHelper searchRequireStatusChangeHelper = host.statusChangeHelper;
    if (searchRequireStatusChangeHelper != null) {
      // Locking on the helper keeps this sequence of view and list updates from interleaving with
      // other code that locks the same helper.
      synchronized (searchRequireStatusChangeHelper) {
        searchRequireStatusChangeHelper.ensureLoadingView();
        SmartRefreshLayout refreshLayout = searchRequireStatusChangeHelper.getRefreshLayout();
        if (refreshLayout != null) {
          refreshLayout.setEnableLoadMore(true);
        }
        LoadingView loadingView = searchRequireStatusChangeHelper.getLoadingView();
        if (loadingView != null) {
          loadingView.dismiss();
        }
        SmartRefreshLayout refreshLayout2 = searchRequireStatusChangeHelper.getRefreshLayout();
        if (refreshLayout2 != null) {
          refreshLayout2.finishLoadMore();
        }
        // The code is compared from the literal side, so a null error code just fails the match
        // and does not throw.
        if ("22004".equals(it.getErrorCode())) {
          ToastUtil.showToast(it.getMsg());
          searchRequireStatusChangeHelper.showStatus(false, true);
        } else if (!it.isSuccessful() && !searchRequireStatusChangeHelper.isEmptyExceptSelected()) {
          searchRequireStatusChangeHelper.showStatus(true, true);
        } else {
          WrapSearchListBean data = (WrapSearchListBean) it.getData();
          if (data != null && !data.isEmpty()) {
            WrapSearchListBean listBean = (WrapSearchListBean) it.getData();
            if (listBean != null) {
              ArrayList dataList = searchRequireStatusChangeHelper.getItems();
              if (dataList != null) {
                // The wrapper is added as one item, followed by each of its content cards. A
                // wrapper with 3 cards therefore adds 4 items before the adapter is notified.
                dataList.add(listBean);
              }
              Collection contentList = listBean.getContentListBean();
              if (contentList != null && !contentList.isEmpty()) {
                ArrayList dataList2 = searchRequireStatusChangeHelper.getItems();
                if (dataList2 != null) {
                  dataList2.addAll(contentList);
                }
              }
              searchRequireStatusChangeHelper.notifyAdapter();
            }
          } else {
            searchRequireStatusChangeHelper.showStatus(false, true);
          }
        }
      }
    }
    host.checkResponse(it);
    // The results-page flag is set to 1 only for a response that arrives while autoRefresh is on.
    // Clearing autoRefresh afterwards means later responses leave the flag as it is.
    if (host.autoRefresh) {
      SearchActivity.isSearchResultsPage = 1;
    }
    host.autoRefresh = false;
    if (it.isSuccessful()) {
      WrapSearchListBean wrapSearchListBean = (WrapSearchListBean) it.getData();
      Integer resultCount = null;
      if (wrapSearchListBean != null) {
        List<CoolFriendBean> coolListBean = wrapSearchListBean.getCoolListBean();
        // The total adds up the friend, image, content and folder list sizes, counting a null list
        // as 0. For example, 2 friends, no image list, 5 cards and 0 folders give 7.
        int size = coolListBean != null ? coolListBean.size() : 0;
        List<ImageBean> imageListBean = wrapSearchListBean.getImageListBean();
        int size2 = size + (imageListBean != null ? imageListBean.size() : 0);
        List<CardCommonBean> contentListBean = wrapSearchListBean.getContentListBean();
        int size3 = size2 + (contentListBean != null ? contentListBean.size() : 0);
        List<CardCommonBean> folderListBean = wrapSearchListBean.getFolderListBean();
        resultCount = Integer.valueOf(size3 + (folderListBean != null ? folderListBean.size() : 0));
      }
      HashMap<String, Object> hashMap = new HashMap<>();
      hashMap.put("keyword", ((SearchResultViewModel) host.getViewModel()).searchWord);
      hashMap.put("source_page", ((SearchResultViewModel) host.getViewModel()).sourcePageId);
      hashMap.put("search_type", Integer.valueOf(host.initialStage));
      // has_result carries the summed count. When the response data is null, it falls back to 0.
      hashMap.put("has_result", Integer.valueOf(resultCount != null ? resultCount.intValue() : 0));
      hashMap.put("is_search_results_page", Integer.valueOf(SearchActivity.isSearchResultsPage));
      ViewUtils.trackEvent("search_success", hashMap);
    }
  }

  public SearchResultObserver(ResultBoxFragment fragment) {
    this.fragment = fragment;
  }
}
