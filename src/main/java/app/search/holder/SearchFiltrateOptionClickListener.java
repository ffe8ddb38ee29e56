/*
 * Throttles taps on one option of a search filter group and moves the selection to the tapped
 * option when it is not already selected. On that path the bean's checked index, the selected
 * state of optionBox's children and the posted SearchFiltrateOptionCheckedTask all change
 * together.
 */
package app.search.holder;

import com.milera.common.R;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder;

import app.base.util.ViewUtils;

import java.util.List;

public final class SearchFiltrateOptionClickListener
implements android.view.View.OnClickListener {

  public SearchFiltrateOptionClickListener(android.view.View view, int layoutId, SearchFiltrateItemHolder holder, SearchFiltrateItemHolder.ItemHolder itemHolder, WrapSearchOptionBean bean, int position, List list) {
    this.view = view;
    this.holder = holder;
    this.itemHolder = itemHolder;
    this.bean = bean;
    this.position = position;
    this.list = list;
  }

  private final android.view.View view;
  private final SearchFiltrateItemHolder holder;
  private final SearchFiltrateItemHolder.ItemHolder itemHolder;
  private final WrapSearchOptionBean bean;
  private final int position;
  private final List list;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // Tapping the already selected option only stamps the time and changes nothing else.
    if (!it.isSelected()) {
      holder.enableClick = true;
      // The old index is read before setCheckedIndex replaces it: with 2 checked and option 0
      // tapped, child 2 is deselected and the bean then holds 0.
      final android.view.View checkedChild = itemHolder.optionBox.getChildAt(bean.getCheckedIndex());
      if (checkedChild != null) {
        checkedChild.setSelected(false);
      }
      it.setSelected(true);
      bean.setCheckedIndex(position);
      ViewUtils.post(null, new SearchFiltrateOptionCheckedTask(holder, list, position), 1);
    }
  }
}
