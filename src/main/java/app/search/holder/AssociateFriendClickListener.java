/*
 * Throttles taps on a suggested friend in the associate list and reports the bound CoolFriendBean
 * through the holder's onClickedUserAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.ui.search.holder.AssociateFriendHolder;

public final class AssociateFriendClickListener
implements android.view.View.OnClickListener {

  public AssociateFriendClickListener(android.view.View view, int layoutId, AssociateFriendHolder holder, CoolFriendBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final AssociateFriendHolder holder;
  private final CoolFriendBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    // The tag holds the wall-clock time of the last accepted tap; before any tap it is absent, so
    // the instanceof test fails and the tap is accepted.
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    holder.onClickedUserAction.invoke(bean);
  }
}
