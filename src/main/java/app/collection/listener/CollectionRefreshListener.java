/*
 * Pull-to-refresh handler for the details screen: it re-enables load-more on the
 * SmartRefreshLayout and reloads from page 1 with the true flag.
 */
package app.collection.listener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.community.R;
import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class CollectionRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
  public final CollectionDetailsActivity activity;

  public CollectionRefreshListener(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  /**
   * setNoMoreData(false) comes first so that a list which reached its last page earlier can load
   * further pages again after this reload; the layout is cast without a null check.
   */
  @Override
  public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
    final CollectionDetailsActivity activity = this.activity;

    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(it, "it");

    ((SmartRefreshLayout) activity.findViewCached(R.id.mSrlCollectionDetails)).setNoMoreData(false);
    ((CollectionDetailsViewModel) activity.getViewModel()).loadDetails(1, true);
  }
}
