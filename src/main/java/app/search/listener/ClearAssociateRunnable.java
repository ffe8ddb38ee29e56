/*
 * Empties the search activity's suggestion list and hides both the suggestion cover view and the
 * suggestion list when run. It holds the activity and works on that activity's items, adapter and
 * cached views.
 */
package app.search.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.ui.search.view.SearchActivity;

public final class ClearAssociateRunnable implements Runnable {
  public final SearchActivity activity;

  @Override
  public final void run() {
    this.activity.items.clear();
    // The adapter is notified right after the clear, so the list drops its rows before the views
    // are hidden.
    this.activity.adapter.notifyDataSetChanged();
    View mSearchAssociateCoverView = this.activity.findViewCached(R.id.mSearchAssociateCoverView);
    ViewUtils.hide(mSearchAssociateCoverView);
    RecyclerView mSearchAssociateListView = (RecyclerView) this.activity.findViewCached(R.id.mSearchAssociateListView);
    ViewUtils.hide(mSearchAssociateListView);
  }

  public ClearAssociateRunnable(SearchActivity activity) {
    this.activity = activity;
  }
}
