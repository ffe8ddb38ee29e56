package app.collection.listener;

import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Load-more callback for the details list. It passes 1 and false, where the refresh listener
 * passes 1 and true.
 */
public final class CollectionLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
  public final CollectionDetailsActivity activity;

  public CollectionLoadMoreListener(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
    final CollectionDetailsActivity activity = this.activity;
    final int REQUEST_CODE = CollectionDetailsActivity.REQUEST_CODE;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(it, "it");
    ((CollectionDetailsViewModel) activity.getViewModel()).loadDetails(1, false);
  }
}
