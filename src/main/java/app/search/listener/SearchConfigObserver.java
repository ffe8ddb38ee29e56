/*
 * Handles the search config response for the centre fragment. A failed response shows a no-network
 * toast and stops there. A successful response that carries data refreshes the recent section,
 * appends a hot-search-word group to the fragment's items and redraws the list.
 */
package app.search.listener;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.search.bean.SearchConfigBean;
import com.milera.community.ui.search.bean.WrapConfigBean;
import com.milera.community.ui.search.view.CentreFragment;
import com.milera.core.net.WrapResponse;

public final class SearchConfigObserver implements Observer {
  public final CentreFragment fragment;

  @Override
  public final void onChanged(Object t) {
    CentreFragment host = this.fragment;
    WrapResponse it = (WrapResponse) t;
    int i = CentreFragment.RECENT_POSITION;
    if (!it.isSuccessful()) {
      ToastUtil.showToast(ViewUtils.getString(R.string.common_text_no_net));
      return;
    }
    SearchConfigBean searchConfigBean = (SearchConfigBean) it.getData();
    // A successful response with null data changes nothing and shows no toast.
    if (searchConfigBean == null) {
      return;
    }
    host.updateRecentSection(true);
    // The group is built from an empty first argument, the hot-search title, false, and the
    // config's hws list.
    WrapConfigBean wrapConfigBean = new WrapConfigBean("", ViewUtils.getString(R.string.text_hot_search_word), false, searchConfigBean.getHws());
    host.items.add(wrapConfigBean);
    host.adapter.notifyDataSetChanged();
  }

  public SearchConfigObserver(CentreFragment fragment) {
    this.fragment = fragment;
  }
}
