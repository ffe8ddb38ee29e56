/*
 * Throttles taps on a folder item and passes the Folder captured at construction to the holder's
 * onClickedFolderItemAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.feed.bean.Folder;
import com.milera.community.ui.search.holder.FolderItemHolder;

public final class FolderItemClickListener
implements android.view.View.OnClickListener {

  public FolderItemClickListener(android.view.View view, int layoutId, FolderItemHolder holder, Folder folder) {
    this.view = view;
    this.holder = holder;
    this.folder = folder;
  }

  private final android.view.View view;
  private final FolderItemHolder holder;
  private final Folder folder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      // With a stored stamp of 5,000 ms, a tap at 5,999 ms stops here and one at 6,000 ms
      // proceeds.
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    holder.onClickedFolderItemAction.invoke(folder);
  }
}
