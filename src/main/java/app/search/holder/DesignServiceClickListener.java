/*
 * Throttles taps on a design-service item and passes the bound DesignServiceBean with the item's
 * current layout position to the holder's clickAction. Unlike the other listeners here, it stores
 * the tap time under R.id.id_click_to from the account module's R rather than under the common tag
 * id.
 */
package app.search.holder;

import com.milera.account.R;
import com.milera.community.ui.search.bean.DesignServiceBean;
import com.milera.community.ui.search.holder.AllDesignServiceItemHolder;

public final class DesignServiceClickListener
implements android.view.View.OnClickListener {

  public DesignServiceClickListener(android.view.View view, int layoutId, AllDesignServiceItemHolder holder, DesignServiceBean bean, AllDesignServiceItemHolder.ItemHolder itemHolder) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
    this.itemHolder = itemHolder;
  }

  private final android.view.View view;
  private final AllDesignServiceItemHolder holder;
  private final DesignServiceBean bean;
  private final AllDesignServiceItemHolder.ItemHolder itemHolder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.id_click_to;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // The position is read when the tap is accepted, not at construction.
    holder.clickAction.invoke(bean, itemHolder.getLayoutPosition());
  }
}
