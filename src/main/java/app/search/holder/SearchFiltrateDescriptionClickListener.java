/*
 * Throttles taps on the description hint of a search filter group and, when the holder has a
 * context, shows a DescriptionFragment with the title and description from the bean's DescTip. The
 * text reaches the fragment through a Bundle under INTENT_KEY_TITLE and INTENT_KEY_DESCRIPTION,
 * attached as its arguments before showIfActivity is called.
 */
package app.search.holder;

import android.content.Context;
import android.os.Bundle;

import com.milera.common.R;
import com.milera.community.ui.dialog.view.DescriptionFragment;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.community.ui.search.holder.SearchFiltrateItemHolder;

public final class SearchFiltrateDescriptionClickListener
implements android.view.View.OnClickListener {

  public SearchFiltrateDescriptionClickListener(android.view.View view, int layoutId, SearchFiltrateItemHolder holder, WrapSearchOptionBean bean) {
    this.view = view;
    this.holder = holder;
    this.bean = bean;
  }

  private final android.view.View view;
  private final SearchFiltrateItemHolder holder;
  private final WrapSearchOptionBean bean;

  @Override
  public final void onClick(android.view.View it) {
    final int id = R.id.common_tag_id_view_clicked_current_time;
    final Object clickTime = view.getTag(id);
    // Ignore clicks within a second of the last accepted one.
    if (clickTime instanceof Long && System.currentTimeMillis() - (long) clickTime < 1000) {
      return;
    }
    view.setTag(id, System.currentTimeMillis());
    final Context context = holder.context;
    // With a null context nothing is shown, but the stamp above is already set, so taps within the
    // next second are still dropped.
    if (context != null) {
      final String title = bean.getDescTip().getTitle();
      final String description = bean.getDescTip().getDescription();
      final DescriptionFragment fragment = new DescriptionFragment();
      final Bundle bundle = new Bundle();
      bundle.putString("INTENT_KEY_TITLE", title);
      bundle.putString("INTENT_KEY_DESCRIPTION", description);
      fragment.setArguments(bundle);
      fragment.showIfActivity(context);
    }
  }
}
