/*
 * Throttles taps on a folder card and passes the folder taken from the bound CardCommonBean to the
 * holder's clickAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.search.holder.AllFolderItemHolder;

public final class AllFolderClickListener
implements android.view.View.OnClickListener {

  public AllFolderClickListener(android.view.View view, int layoutId, AllFolderItemHolder holder, CardCommonBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final AllFolderItemHolder holder;
  private final CardCommonBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    // The stamp is kept on the view given to the constructor, not on the tapped view it, so
    // listeners built for that same view share one window.
    view.setTag(id, System.currentTimeMillis());
    holder.clickAction.invoke(bean.getFolder());
  }
}
