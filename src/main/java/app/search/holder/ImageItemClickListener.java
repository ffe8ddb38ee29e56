/*
 * Throttles taps on an image result and passes the bound ImageBean, a null second argument and the
 * tapped view to the holder's onClickedImageItemAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.holder.ImageItemHolder;

public final class ImageItemClickListener
implements android.view.View.OnClickListener {

  public ImageItemClickListener(android.view.View view, int layoutId, ImageItemHolder holder, ImageBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final ImageItemHolder holder;
  private final ImageBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // The tapped view it is passed, not the stored view, while the throttle stamp still lives on
    // the stored view.
    holder.onClickedImageItemAction.invoke(bean, null, it);
  }
}
