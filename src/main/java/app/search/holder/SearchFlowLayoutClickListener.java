/*
 * Throttles taps on a control in the search flow layout and runs the holder's argument-less
 * onClickedCleanAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.holder.SearchFlowLayoutHolder;

public final class SearchFlowLayoutClickListener
implements android.view.View.OnClickListener {

  public SearchFlowLayoutClickListener(android.view.View view, int layoutId, SearchFlowLayoutHolder holder) {
    this.view = view;
    this.holder = holder;
  }

  private final android.view.View view;
  private final SearchFlowLayoutHolder holder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      // A dropped tap leaves the stored stamp as is; after a stamp of 0 ms, a tap at 1,000 ms is
      // accepted but one at 999 ms is not.
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    holder.onClickedCleanAction.invoke();
  }
}
