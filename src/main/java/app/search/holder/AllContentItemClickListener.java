/*
 * Throttles taps on a content card and, for each accepted tap, sends the card's content and its
 * current layout position to the holder's contentClickAction. The accepted tap time lives as a
 * Long tag on the constructor's view, so a missing or non-Long tag lets the first tap through.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.search.holder.AllContentItemHolder;

public final class AllContentItemClickListener
implements android.view.View.OnClickListener {

  public AllContentItemClickListener(android.view.View view, int layoutId, AllContentItemHolder holder, CardCommonBean bean, AllContentItemHolder.ItemHolder itemHolder) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
    this.itemHolder = itemHolder;
  }

  private final android.view.View view;
  private final AllContentItemHolder holder;
  private final CardCommonBean bean;
  private final AllContentItemHolder.ItemHolder itemHolder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // The position is read when the tap is accepted, not when the listener was built.
    holder.contentClickAction.invoke(bean.getContent(), itemHolder.getLayoutPosition());
  }
}
