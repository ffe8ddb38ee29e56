/*
 * Passes each list response to the result fragment in a fixed order. The status helper, when
 * present, handles it first, and the fragment's checkResponse runs afterwards in every case.
 */
package app.search.listener;

import androidx.lifecycle.Observer;

import com.milera.community.ui.search.helper.SearchRequireStatusChangeHelper;
import com.milera.community.ui.search.view.ResultBoxFragment;
import com.milera.core.net.WrapListResponse;

public final class ResultPageObserver implements Observer {
  public final ResultBoxFragment fragment;

  @Override
  public final void onChanged(Object t) {
    ResultBoxFragment host = this.fragment;
    // If the posted value is not a WrapListResponse, this cast throws ClassCastException.
    WrapListResponse it = (WrapListResponse) t;
    int i = ResultBoxFragment.DEFAULT_INDEX;
    SearchRequireStatusChangeHelper searchRequireStatusChangeHelper = host.statusChangeHelper;
    // The helper can be null. When it is, the fragment's checkResponse is the only handler.
    if (searchRequireStatusChangeHelper != null) {
      searchRequireStatusChangeHelper.handleResponse(it);
    }
    host.checkResponse(it);
  }

  public ResultPageObserver(ResultBoxFragment fragment) {
    this.fragment = fragment;
  }
}
