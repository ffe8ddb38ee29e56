/*
 * Debounces taps on a collection list row and forwards them: a tap is dropped when the row's
 * click-time tag holds a Long under 1000 ms old. Otherwise StringFormatter.recordClickTime gets
 * the row and that tag id, and the binder's listener receives code 1030, the row's current layout
 * position and the entity.
 */
package app.collection.click;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.collection.bean.CollectionListEntity;
import com.milera.community.ui.collection.binder.CollectionListViewBinder;

import app.outline.StringFormatter;

public final class ItemClickListener implements View.OnClickListener {
  public final View itemView;
  public final CollectionListViewBinder binder;
  public final CollectionListViewBinder.ItemBinder itemBinder;
  public final CollectionListEntity entity;

  // position is not stored; the adapter position is read from the item binder on click
  public ItemClickListener(
      View itemView,
      int position,
      CollectionListViewBinder binder,
      CollectionListViewBinder.ItemBinder itemBinder,
      CollectionListEntity entity) {
    this.itemView = itemView;
    this.binder = binder;
    this.itemBinder = itemBinder;
    this.entity = entity;
  }

  @Override public final void onClick(View v) {
    final View view = v;
    // A null or non-Long tag lets the tap through; with a stored 5000 and a clock of 5600, 600 <
    // 1000 drops it.
    final Object tag = itemView.getTag(R.id.common_tag_id_view_clicked_current_time);
    // ignore repeated clicks within one second
    if (tag instanceof Long && (System.currentTimeMillis() - ((Long) tag) < 1000)) return;
    StringFormatter.recordClickTime(itemView, R.id.common_tag_id_view_clicked_current_time, view, "it");

    // The position is read now rather than at bind time, so a row that has moved reports where it
    // currently sits.
    binder.listener.onItemRangeChanged(1030, itemBinder.getLayoutPosition(), entity);
  }
}
