/*
 * Throttles taps on a cool-friend item in the all-results list and hands the bound CoolFriendBean
 * to the holder's clickAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.ui.search.holder.AllCoolItemHolder;

public final class AllCoolItemClickListener
implements android.view.View.OnClickListener {

  public AllCoolItemClickListener(android.view.View view, int layoutId, AllCoolItemHolder holder, CoolFriendBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final AllCoolItemHolder holder;
  private final CoolFriendBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      // A rejected tap keeps the old stamp: after a tap accepted at 10,000 ms, one at 10,600 ms
      // returns here, while one at 11,000 ms passes because 1,000 is not below 1,000.
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    holder.clickAction.invoke(bean);
  }
}
