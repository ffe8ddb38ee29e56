/*
 * Throttles taps on a suggested search word and, if the word captured at construction is neither
 * null nor empty, starts a search through the holder's onWordSearchListener.
 */
package app.search.holder;

import android.text.TextUtils;

import com.milera.common.R;
import com.milera.community.ui.search.holder.AssociateWordHolder;

public final class AssociateWordClickListener
implements android.view.View.OnClickListener {

  public AssociateWordClickListener(android.view.View view, int layoutId, String text, AssociateWordHolder holder) {
    this.view = view;
    this.text = text;
    this.holder = holder;
  }

  private final android.view.View view;
  private final String text;
  private final AssociateWordHolder holder;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    // The stamp is already written here, so even a tap on an empty word starts a new one-second
    // window.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    holder.onWordSearchListener.onEvent(text, 4);
  }
}
