/*
 * Throttles taps on a chosen search option and passes the bound SelectedOptionBean to the holder's
 * onClickedRemoveItemAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.bean.SelectedOptionBean;
import com.milera.community.ui.search.holder.SelectedOptionsHolder;

public final class SelectedOptionClickListener
implements android.view.View.OnClickListener {

  public SelectedOptionClickListener(android.view.View view, int layoutId, SelectedOptionsHolder holder, SelectedOptionBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final SelectedOptionsHolder holder;
  private final SelectedOptionBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    // Stamping before the action means a tap accepted at time t blocks further removals through
    // this view until t plus 1,000 ms.
    view.setTag(id, System.currentTimeMillis());
    holder.onClickedRemoveItemAction.invoke(bean);
  }
}
