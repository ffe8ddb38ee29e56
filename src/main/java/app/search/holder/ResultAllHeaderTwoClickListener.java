/*
 * Throttles see-more taps on a result section header and calls the holder's
 * onClickedSeeMoreItemAction with the fixed string "2"; the other two header listeners differ only
 * in the string they pass.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.holder.ResultAllHeaderItemHolder;

public final class ResultAllHeaderTwoClickListener
implements android.view.View.OnClickListener {

  public ResultAllHeaderTwoClickListener(android.view.View view, int layoutId, ResultAllHeaderItemHolder holder) {
    this.view = view;
    this.holder = holder;
  }

  private final android.view.View view;
  private final ResultAllHeaderItemHolder holder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    // If no time has been stored on the view yet, the tag is absent and the tap goes through.
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    holder.onClickedSeeMoreItemAction.invoke("2");
  }
}
