package app.collection.listener;

import com.milera.community.ui.collection.view.CollectionDetailsActivity;
import com.milera.community.ui.collection.vm.CollectionDetailsViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Load-more callback for the details list. It passes the request's page, which bindDetails
 * advances after each bound page, and false, where the refresh listener passes 1 and true.
 */
public final class CollectionLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
  public final CollectionDetailsActivity activity;

  public CollectionLoadMoreListener(CollectionDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
    final CollectionDetailsActivity activity = this.activity;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(it, "it");
    final CollectionDetailsViewModel viewModel = (CollectionDetailsViewModel) activity.getViewModel();
    viewModel.loadDetails(viewModel.request.page, false);
  }
}
