/*
 * Throttles taps on a word tag in the search flow layout and passes the tag's text and selected
 * flag to the holder's onClickedWordAction.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.holder.SearchFlowLayoutHolder;

public final class SearchFlowLayoutTagClickListener
implements android.view.View.OnClickListener {

  public SearchFlowLayoutTagClickListener(android.view.View view, int layoutId, SearchFlowLayoutHolder holder, String text, boolean selected) {
    this.view = view;
    this.holder = holder;
    this.text = text;
    this.selected = selected;
  }

  private final android.view.View view;
  private final SearchFlowLayoutHolder holder;
  private final String text;
  private final boolean selected;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // Both values were captured at construction, so selected is the state at bind time, not the
    // view's current isSelected().
    holder.onClickedWordAction.invoke(text, selected);
  }
}
